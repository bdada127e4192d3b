/*
 * Builds the app's dialogs from layouts, mostly through newCenterDialog, which sizes a centered
 * window to 85% of the screen width. Buttons are wired in two ways: bindButtons runs the caller's
 * listener and then dismisses, while getInputDialog gives both buttons to the caller's listeners
 * and leaves closing to them. Only the share dialog sits at the bottom at full width, and only the
 * loading dialog uses the progress style. None of the returned dialogs is shown here.
 */
package com.example.android.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.activity.adapter.NewBiaoAdapter;
import com.example.android.activity.mine.LoginAct;
import com.example.android.tools.AppTools;
import com.example.android.vo.BidParam;
import com.rd.qdjr.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 弹窗工厂：每个方法返回一个已设置好内容的 Dialog，由调用者 show()。
 * 每个界面各建一个实例（BaseAct.dia），et_input 指向最近一次 getInputDialog 的输入框。
 */
public class GetDialog {

	/** 输入框，getInputDialog 时赋值 */
	public EditText et_input;

	public GetDialog() {
	}

	/**
	 * 加载中（进度）弹窗
	 */
	public Dialog getLoginDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.loading_dialog);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
		tv_msg.setText(msg);
		// Back closes the loading dialog but a touch outside doesn't, so a stray tap can't dismiss
		// it during a request.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}

	/**
	 * 提示弹窗：确定调用 listener 后关闭，取消只关闭
	 */
	public Dialog getHintDialog(Context context, final View.OnClickListener listener, String msg,
			boolean isCancel) {
		final Dialog dialog = newCenterDialog(context, R.layout.dialog_hint);
		TextView tv_hint = (TextView) dialog.findViewById(R.id.dialog_tv_hint);
		tv_hint.setText(msg);
		// The layout must contain both dialog_btn_ensure and dialog_btn_cancel; findViewById would
		// return null for a missing one and setting its listener would throw.
		bindButtons(dialog, listener);
		// isCancel controls both the back key and outside touches; false leaves only the two
		// buttons to close the dialog.
		dialog.setCancelable(isCancel);
		dialog.setCanceledOnTouchOutside(isCancel);
		return dialog;
	}

	/** 确定调用 listener 后关闭，取消只关闭 */
	private void bindButtons(final Dialog dialog, final View.OnClickListener listener) {
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener runs before dismiss, so it can still read the dialog's views. It is
				// called without a null check, so it must not be null.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 认证提示弹窗（实名、邮箱）：确定调用 listener（去认证）后关闭
	 */
	public Dialog getEmailDialog(Context context, final View.OnClickListener listener, String msg) {
		final Dialog dialog = newCenterDialog(context, R.layout.dia_realemail);
		TextView tv_msg = (TextView) dialog.findViewById(R.id.dia_tv_msg);
		tv_msg.setText(msg);
		bindButtons(dialog, listener);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 密码输入弹窗。两个按钮只调用各自的 listener，是否关闭由调用者决定。
	 * 输入框 id 为 dialog_et_input，同时赋给 et_input。
	 */
	public Dialog getInputDialog(Context context, View.OnClickListener cancelListener,
			View.OnClickListener confirmListener, CharSequence title, String hint, boolean isCancel) {
		Dialog dialog = newCenterDialog(context, R.layout.dialog_et);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_tv_title);
		tv_title.setText(title);
		// Overwritten on every call, so if one instance builds two input dialogs, et_input refers
		// to the last one built.
		et_input = (EditText) dialog.findViewById(R.id.dialog_et_input);
		et_input.setHint(hint);
		// Neither listener closes the dialog, so the caller must keep the Dialog to dismiss it.
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(cancelListener);
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(confirmListener);
		dialog.setCancelable(isCancel);
		// Outside touches never close it, whatever isCancel says; isCancel only affects the back
		// key.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 收益计算器：输入投资金额，按 AppTools.calculate 显示预期收益
	 * 
	 * @param apr 年化利率（%）
	 * @param time 期限，isDay 为 true 时是天数，否则是月数
	 * @param repaymentType 还款方式（refund_means 的下标）
	 */
	public Dialog getCalculateDialog(final Context context, final String apr, final String time,
			final int repaymentType, final boolean isDay) {
		final Dialog dialog = newCenterDialog(context, R.layout.dialog_calculate);
		TextView tv_apr = (TextView) dialog.findViewById(R.id.dia_caculate_apr);
		TextView tv_time = (TextView) dialog.findViewById(R.id.dialog_tv_time);
		TextView tv_repayment = (TextView) dialog.findViewById(R.id.dia_caculate_repayment);
		final TextView tv_earn = (TextView) dialog.findViewById(R.id.dialog_tv_earn);
		EditText et_money = (EditText) dialog.findViewById(R.id.dialog_et_money);

		tv_apr.setText(apr + context.getString(R.string.home_percent));
		tv_time.setText(time + context.getString(isDay ? R.string.unit_day : R.string.unit_month));
		String[] refund_means = context.getResources().getStringArray(R.array.refund_means);
		// An out-of-range repaymentType shows empty text instead of throwing.
		tv_repayment.setText(repaymentType >= 0 && repaymentType < refund_means.length
				? refund_means[repaymentType] : "");
		// Always two decimals, e.g. 12.5 shows as 12.50 and 0 as 0.00.
		final DecimalFormat df = new DecimalFormat("#0.00");
		final String yuan = context.getString(R.string.unit_yuan);
		tv_earn.setText(df.format(0) + yuan);
		// 每次输入变化都重新计算；空的或不是数字的输入显示 0.00
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				double earn = 0;
				String money = s.toString().trim();
				if (money.length() > 0) {
					try {
						// A NumberFormatException from calculate, e.g. for input such as "1.2.3",
						// gives 0.00 instead of escaping the watcher; other exceptions are not
						// caught.
						earn = AppTools.calculate(apr, time, money, repaymentType, isDay);
					} catch (NumberFormatException e) {
						earn = 0;
					}
				}
				tv_earn.setText(df.format(earn) + yuan);
			}
		});
		dialog.findViewById(R.id.dialog_iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 新标预告列表
	 */
	public Dialog getNewDialog(Context context, List<BidParam> list) {
		final Dialog dialog = newCenterDialog(context, R.layout.dia_new_biao);
		ListView listView = (ListView) dialog.findViewById(R.id.home_new_listview);
		NewBiaoAdapter adapter = new NewBiaoAdapter(context);
		adapter.setData(list);
		listView.setAdapter(adapter);
		dialog.findViewById(R.id.dialog_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 账号过期：确定后去登录页重新登录
	 */
	public Dialog getOverdueDialog(final Context context) {
		final Dialog dialog = newCenterDialog(context, R.layout.dialog_hint);
		TextView tv_hint = (TextView) dialog.findViewById(R.id.dialog_tv_hint);
		tv_hint.setText(context.getString(R.string.login_overdue));
		// Only a confirm button is shown and the dialog can't be cancelled, so the user's only way
		// on is the login page.
		dialog.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, LoginAct.class);
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
				// or Android throws; an Activity context starts it in its own task.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 分享弹窗（底部）：显示下载链接，点任一分享方式把链接交给系统分享
	 */
	public Dialog getShareDialog(final Context context, final String url) {
		final Dialog dialog = new Dialog(context, R.style.dialogStyle);
		dialog.setContentView(R.layout.dialog_layout_share);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full screen width at the bottom, unlike the 85% centered dialogs.
		window.setLayout(context.getResources().getDisplayMetrics().widthPixels,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView tv_url = (TextView) dialog.findViewById(R.id.dialog_tv_hint);
		tv_url.setText(url);
		View.OnClickListener share = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The app label becomes both the subject and the start of the shared text.
				CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, appName.toString());
				send.putExtra(Intent.EXTRA_TEXT, appName + "，下载地址：" + url);
				// All three tabs send the same content and differ only in the chooser title, taken
				// from the tapped view; share_tab0..2 must be TextViews, or this cast throws.
				Intent chooser = Intent.createChooser(send, ((TextView) v).getText());
				if (!(context instanceof Activity)) {
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(chooser);
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.share_tab0).setOnClickListener(share);
		dialog.findViewById(R.id.share_tab1).setOnClickListener(share);
		dialog.findViewById(R.id.share_tab2).setOnClickListener(share);
		dialog.findViewById(R.id.share_rl_closed).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 公告中心：暂无公告的提示，确定关闭
	 */
	public Dialog getShowDialog(Context context) {
		final Dialog dialog = newCenterDialog(context, R.layout.dialog_hint);
		TextView tv_hint = (TextView) dialog.findViewById(R.id.dialog_tv_hint);
		tv_hint.setText("暂无新公告，敬请期待！");
		dialog.findViewById(R.id.dialog_btn_cancel).setVisibility(View.GONE);
		dialog.findViewById(R.id.dialog_btn_ensure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 居中弹窗，宽度为屏幕的 85%
	 */
	private Dialog newCenterDialog(Context context, int layoutId) {
		Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(layoutId);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// Integer math: a width of 1080 gives 1080 * 85 / 100 = 918 px; multiplying first keeps
		// the fraction from truncating to zero.
		window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 85 / 100,
				WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
