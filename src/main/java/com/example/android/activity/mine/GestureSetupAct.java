/*
 * Records a new unlock pattern in two drawings and saves it for the current user when both match.
 * The step field drives updateView: STEP_1 waits for the first drawing, STEP_2 for the
 * confirmation, and STEP_3 either saves or reports a mismatch. onPatternDetected rejects drawings
 * under 4 cells, keeps the first accepted one in choosePattern and compares later ones against it,
 * while the nine small dots mirror choosePattern.
 */
package com.example.android.activity.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.custom.BaseAct;
import com.example.android.custom.MyApplication;
import com.example.android.gesture.LockPatternUtils;
import com.example.android.gesture.LockPatternView;
import com.example.android.tools.AppTools;
import com.example.android.tools.ExitAppUtils;
import com.example.android.vo.BaseParam;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置手势页面
 * 
 */
public class GestureSetupAct extends BaseAct implements
		LockPatternView.OnPatternListener, View.OnClickListener {
	private Context context = this;
	/**
	 * Preview dots in row-major order at index row * 3 + column; smallView fills them and must run
	 * before the first updateView, because changeSmall touches every entry.
	 */
	private ImageView[] pointers = new ImageView[9];
	private static final int STEP_1 = 1;
	private static final int STEP_2 = 2;
	private static final int STEP_3 = 3;

	@ViewInject(R.id.gesture_setup_pattern)
	private LockPatternView lockPatternView;
	@ViewInject(R.id.gesture_tv_hint)
	private TextView tv_hint;
	@ViewInject(R.id.gesture_tv_again)
	private TextView tv_again;
	@ViewInject(R.id.gesture_ll_small)
	private LinearLayout ll_small;
	@ViewInject(R.id.include_tv_title)
	private TextView tv_title;
	// 手势对象
	private List<LockPatternView.Cell> choosePattern = new ArrayList<LockPatternView.Cell>();
	/**
	 * True only when the latest confirmation drawing equalled choosePattern; STEP_3 reads it to
	 * decide whether to save.
	 */
	private boolean confirm = false;
	private int step;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Toast toast;
	// 单例framework
	private ExitAppUtils exitAppUtils;
	private MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_gesture_setup);
		ViewUtils.inject(this);
		preferences = getSharedPreferences(BaseParam.APP,
				Context.MODE_PRIVATE);
		editor = preferences.edit();
		myApp = (MyApplication) getApplication();
		tv_title.setText(getString(R.string.gesture_title));
		exitAppUtils.getInstance().addActivity(this);
		smallView();
		initView();
		initToast();
	}

	private void initView() {
		tv_again.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting over clears choosePattern in STEP_1, so the next accepted drawing
				// becomes the new first one.
				step = STEP_1;
				updateView();
			}
		});
		lockPatternView.setOnPatternListener(this);
		lockPatternView.setMargin(60);
		step = STEP_1;
		updateView();
	}

	private void updateView() {
		switch (step) {
		case STEP_1:
			// Clearing first makes changeSmall reset all nine dots to the unselected image.
			choosePattern.clear();
			confirm = false;
			tv_hint.setText(R.string.lockpattern_recording_incorrect_start);
			tv_hint.setTextColor(getResources().getColor(R.color.app_white));
			tv_again.setVisibility(View.INVISIBLE);
			changeSmall();
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			tv_hint.setText(R.string.lockpattern_recording_incorrect_again);
			tv_hint.setTextColor(getResources().getColor(R.color.app_white));
			tv_again.setVisibility(View.VISIBLE);
			changeSmall();
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_3:
			if (confirm) {
				// Saved under "lock_key_" plus the current BaseParam.UID, the key GestureInAct
				// reads; has_key and istop go in the same commit.
				editor.putString("lock_key_" + BaseParam.UID,
						LockPatternUtils.patternToString(choosePattern));
				editor.putBoolean("has_key", true);
				editor.putBoolean("istop", true);
				editor.commit();
				toast.show();
				finish();
			} else {
				// On a mismatch choosePattern is kept and step stays STEP_3, so each further
				// drawing is compared with the first one again until it matches or "again" is
				// tapped.
				tv_hint
						.setText(R.string.lockpattern_recording_incorrect_again_wrong);
				tv_hint.setTextColor(getResources().getColor(R.color.app_white));
				tv_again.setVisibility(View.VISIBLE);
				lockPatternView.clearPattern();
				lockPatternView.enableInput();
			}
			break;
		}
	}

	private void initToast() {
		toast = AppTools.getSuccessToast(context,
				getString(R.string.lockpattern_recording_incorrect_finish));
	}

	private void smallView() {
		for (int i = 0; i < 3; i++) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			for (int j = 0; j < 3; j++) {
				ImageView pointer = new ImageView(context);
				pointer.setScaleType(ImageView.ScaleType.CENTER);
				pointer.setPadding(4, 4, 4, 4);
				pointer.setImageDrawable(getResources().getDrawable(
						R.drawable.circle_small01));

				linearLayout.addView(pointer);
				pointers[i * 3 + j] = pointer;
			}
			ll_small.addView(linearLayout);
		}
	}

	private void changeSmall() {
		for (ImageView pointer : pointers) {
			pointer.setImageDrawable(getResources().getDrawable(
					R.drawable.circle_small01));
		}
		// 设置选中样式
		for (LockPatternView.Cell cell : choosePattern) {
			// Example: row 1, column 2 lights index 5, the last dot of the middle row.
			pointers[(cell.getRow() * 3 + cell.getColumn())]
					.setImageDrawable(getResources().getDrawable(
							R.drawable.circle_small02));
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// Drawings under 4 cells are refused without touching step or choosePattern, so a 3-dot
		// drawing during confirmation leaves the first pattern waiting.
		if (pattern.size() < 4) {
			tv_hint.setText(getResources().getString(
					R.string.lockpattern_recording_incorrect_too_short));
			tv_hint.setTextColor(getResources().getColor(R.color.app_white));
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			lockPatternView.clearPattern();
			return;
		}
		if (choosePattern.size() == 0) {
			// A new list holding the same cells, so choosePattern does not share the list object
			// passed in by the view.
			choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
			step = STEP_2;
			updateView();
		} else {
			if (choosePattern.equals(pattern)) {
				confirm = true;
			} else {
				confirm = false;
			}
			step = STEP_3;
			updateView();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
