/*
 * Collects a bank card for the user's account and submits it to the server. On creation it injects
 * the views, builds the bank-name picker and downloads the bank list into it. The area picker is
 * built only on the first tap, from an area JSON asset read into areaJson. Its province, city and
 * district columns form a cascade: a province click fills cities from citylist[p].c, a city click
 * fills districts from citylist[p].c[c].a, and each click stores its name in pro, city or area.
 * The commit button checks bank, card number and province in that order before requestAdd posts
 * the form.
 */
package com.example.android.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.activity.adapter.AreaAdapter;
import com.example.android.activity.adapter.BankNameAdapter;
import com.example.android.custom.BaseAct;
import com.example.android.tools.AppTools;
import com.example.android.tools.HttpApi;
import com.example.android.vo.AreaParam;
import com.example.android.vo.BankParam;
import com.example.android.vo.BaseParam;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rd.qdjr.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBankAct extends BaseAct {

    private Context context = this;
    private String TAG = "AddBankAct";
    /**
     * dialog is the bank-name picker built in onCreate; areaDialog stays null until the first tap
     * on the area field, and that null check is what triggers its one-time setup.
     */
    private Dialog dialog, areaDialog = null;
    private ListView listView, aListView, pListView, cListView;
    private BankNameAdapter bankNameAdapter;
    /**
     * listItems is the same list handed to bankNameAdapter, so a clicked position indexes straight
     * into it; setData refills it in place rather than replacing it.
     */
    private List<BankParam> listItems;
    private String cardNo, bankName;
    /**
     * These hold the chosen names, not codes, and stay empty until picked; requestAdd sends them
     * as proCode, cityCode and areaCode, and a new province or city click clears the levels below
     * it.
     */
    private String pro = "", city = "", area = "";
    private AreaAdapter aAdapter, pAdapter, cAdapter;
    private List<AreaParam> provinceList = new ArrayList<>();
    private List<AreaParam> cityList = new ArrayList<>();
    private List<AreaParam> areaList = new ArrayList<>();
    private View v_divide;
    /**
     * Records the last clicked province row so a later city click can find that city's districts
     * in areaJson.
     */
    private int provinceIndex = 0;
    /**
     * Stays null until a row in the bank picker is tapped; the commit button relies on that null
     * to reject a form with no bank chosen.
     */
    private Integer bankId;
    private boolean isRequest = false;
    /**
     * Holds the whole area asset text, read once by getAreaInfo and parsed again by each province,
     * city and district lookup.
     */
    String areaJson = "";
    @ViewInject(R.id.add_bank_et_name)
    private EditText et_name;
    @ViewInject(R.id.add_bank_et_card)
    private EditText et_card;
    @ViewInject(R.id.add_bank_et_bank_card)
    private EditText et_bank_card;
    @ViewInject(R.id.add_bank_et_open_bank)
    private EditText et_open_bank;
    @ViewInject(R.id.add_bank_tv_bank_area)
    private TextView tv_bank_area;
    @ViewInject(R.id.add_bank_tv_bank_name)
    private TextView tv_bank_name;
    @ViewInject(R.id.add_bank_btn_commit)
    private Button btn_commit;
    @ViewInject(R.id.include_ll_left)
    private LinearLayout ll_left;
    @ViewInject(R.id.include_tv_title)
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_bank);
        // Fills the @ViewInject fields, so it must run after setContentView and before any of
        // those views is touched.
        ViewUtils.inject(this);
        tv_title.setText(R.string.bank_tv_add_bank);
        ll_left.setVisibility(View.VISIBLE);
        bindEvent();
        // initList must run before requestBank, because the reply's setData writes into listItems
        // and bankNameAdapter, both created there.
        initList();
        requestBank();

    }

    private void bindEvent() {
        Click click = new Click();
        ll_left.setOnClickListener(click);
        tv_bank_name.setOnClickListener(click);
        tv_bank_area.setOnClickListener(click);
        btn_commit.setOnClickListener(click);
    }

    /**
     * Posts the chosen bank, card number, branch and area to the add-bank URL. Names go into param
     * and values into value in the same order, so each name lines up with its value by index. A
     * resCode of "1" closes the screen and shows the server's resMsg; any other code goes to
     * JudgeCode with a callback that reruns requestAdd, and an unparsable reply shows the network
     * error toast.
     */
    private void requestAdd() {
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
        } else {
            initArray();
            param.add("bankId");
            // bankId is not null here, since requestAdd is reached only after the commit check or
            // from its own retry callback.
            value.add(String.valueOf(bankId));
            param.add("bankNo");
            value.add(et_bank_card.getText().toString());
            param.add("branch");
            value.add(et_open_bank.getText().toString());
            param.add("proCode");
            value.add(String.valueOf(pro));
            param.add("cityCode");
            value.add(String.valueOf(city));
            param.add("areaCode");
            value.add(String.valueOf(area));
            progressDialog = dia.getLoginDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_ADD_BANK,
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            System.out.println(result);
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String resCode = jsonObject.getString("resCode");
                                if ("1".equals(resCode)) {
                                    finish();
                                    AppTools.getToast(context, jsonObject.getString("resMsg"));
                                } else {
                                    JudgeCode(result, context, new RefreshListener() {

                                        @Override
                                        public void refreshListener() {
                                            requestAdd();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                AppTools.getToast(context, getString(R.string.
                                        network_err));
                            }
                        }
                    }, param, value, true, true);
        }
    }

    /**
     * Fetches the bank list by sending nId=account_bank to the bank-name URL. Unlike requestAdd it
     * reads the status from res_code with optInt, so a missing key gives 0 and falls to JudgeCode,
     * whose retry reruns requestBank. Each element of data is mapped to a BankParam with Gson and
     * the list replaces the picker's items; any exception, from parsing or mapping, shows the http
     * error toast.
     */
    private void requestBank() {
        if (!AppTools.hasInternet(context)) {
            AppTools.getToast(context, getString(R.string.network_err));
        } else {
            initArray();
            progressDialog = dia.getLoginDialog(context,
                    getString(R.string.dialog_msg));
            progressDialog.show();
            param.add("nId");
            value.add("account_bank");
            HttpApi.generalRequest(BaseParam.URL_BANKNAME_LIST,
                    new HttpApi.HttpRequestListener<String>() {

                        @Override
                        public void requestListener(String result) {
                            try {
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                System.out.println("result" + result);
                                int resCode = jsonObject.optInt("res_code");
                                if (resCode == 1) {
                                    JSONArray jsonArray = jsonObject
                                            .getJSONArray("data");
                                    List<BankParam> params = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray
                                                .getJSONObject(i);
                                        Gson gson = new Gson();
                                        BankParam param = gson.fromJson(object
                                                .toString(), BankParam.class);
                                        params.add(param);
                                    }
                                    isRequest = true;
                                    setData(params);
                                } else {
                                    JudgeCode(result, context,
                                            new RefreshListener() {
                                                @Override
                                                public void refreshListener() {
                                                    requestBank();
                                                }
                                            });
                                }
                            } catch (Exception e) {
                                AppTools.getToast(context, getResources()
                                        .getString(R.string.http_err));
                                e.printStackTrace();
                            }
                        }
                    }, param, value, true, true);
        }
    }

    /**
     * Builds the bottom-anchored bank picker once, with an empty list that requestBank fills
     * later. Tapping a row copies its bank name to the field, stores its id in bankId and closes
     * the picker.
     */
    private void initList() {
        dialog = new Dialog(context, R.style.dialogStyle);
        dialog.setContentView(R.layout.dialog_bank);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = BaseParam.mWinwidth;
        lp.height = 800;
        listView = (ListView) dialog.findViewById(R.id.lv_listview);
        listItems = new ArrayList<BankParam>();
        bankNameAdapter = new BankNameAdapter(context);
        bankNameAdapter.setData(listItems);
        listView.setAdapter(bankNameAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                bankName = listItems.get(position).getBank_name();
                tv_bank_name.setText(bankName);
                bankId = listItems.get(position).getId();
                dialog.cancel();
            }
        });
    }

    /**
     * Builds the three-column area picker around provinceList, cityList and areaList, the same
     * list objects the lookup methods clear and refill. It creates pAdapter, cAdapter and
     * aAdapter, so it must run before requestProvince, requestCity or requestArea touch them.
     */
    private void initAreaDialog() {
        areaDialog = new Dialog(context, R.style.dialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout
                .dialog_area, null);
        pListView = (ListView) view.findViewById(R.id.list_erea_p);
        cListView = (ListView) view.findViewById(R.id.list_erea_c);
        aListView = (ListView) view.findViewById(R.id.list_erea_a);
        v_divide = view.findViewById(R.id.dialog_area_divide);
        pAdapter = new AreaAdapter(context);
        pAdapter.setData(provinceList);
        cAdapter = new AreaAdapter(context);
        cAdapter.setData(cityList);
        aAdapter = new AreaAdapter(context);
        aAdapter.setData(areaList);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                // Status 1 marks the single chosen row; every other row is reset to 0 first so
                // only one stays marked.
                for (AreaParam areaParam : provinceList) {
                    areaParam.setStatus(0);
                }
                provinceList.get(position).setStatus(1);
                pro = provinceList.get(position).getName();
                // The earlier city and district belong to another province. The other two columns
                // are left as they are; they change only when the next city or district list is
                // built.
                city = "";
                area = "";
                // Clearing the field keeps a half-finished choice from showing the previous full
                // address.
                tv_bank_area.setText("");
                pAdapter.notifyDataSetChanged();
                // Saved before requestCity because the city click reads it later to locate that
                // city's districts.
                provinceIndex = position;
                requestCity(position);
            }
        });
        cListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                for (AreaParam areaParam : cityList) {
                    areaParam.setStatus(0);
                }
                cityList.get(position).setStatus(1);
                city = cityList.get(position).getName();
                // The old district belonged to the previously chosen city, so it is dropped along
                // with the shown address.
                area = "";
                tv_bank_area.setText("");
                cAdapter.notifyDataSetChanged();

                try {
                    JSONObject rootObject = new JSONObject
                            (areaJson);
                    JSONArray cityArray = rootObject.getJSONArray("citylist");
                    // Districts sit at citylist[provinceIndex].c[position].a, with the province index
                    // saved by the last province click. For example, province 2 and city 0 read
                    // citylist[2].c[0].a.
                    JSONArray areaArray = cityArray.getJSONObject(provinceIndex).getJSONArray("c")
                            .getJSONObject(position).getJSONArray("a");
                    // A city without districts completes the selection
                    if (areaArray.length() <= 0) {
                        tv_bank_area.setText(pro + city);
                        areaDialog.dismiss();
                    }
                } catch (Exception e) {
                    // Any failed lookup, such as a missing key, is handled like a city without
                    // districts: the field shows province and city and the picker closes.
                    tv_bank_area.setText(pro + city);
                    areaDialog.dismiss();
                    e.printStackTrace();
                }

                // Runs even when the picker has just closed, so the district column is rebuilt for
                // this city either way, empty when the city has no districts.
                requestArea(provinceIndex, position);
            }
        });
        aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int
                    position, long id) {
                for (AreaParam areaParam : areaList) {
                    areaParam.setStatus(0);
                }
                areaList.get(position).setStatus(1);
                area = areaList.get(position).getName();
                aAdapter.notifyDataSetChanged();
                // The names are joined with no separator; province "X", city "Y" and district "Z"
                // show as "XYZ".
                tv_bank_area.setText(pro + city + area);
                areaDialog.dismiss();
            }
        });
        pListView.setAdapter(pAdapter);
        cListView.setAdapter(cAdapter);
        aListView.setAdapter(aAdapter);

        Window window = areaDialog.getWindow();

        // The inflated view is set through the window, which is then laid out full width and
        // content height at the bottom, with the popup animation.
        window.setContentView(view);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.popup_anim_style);
        areaDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Copies params into listItems in place, so the list the click handler indexes stays the same
     * object, then hands it to the adapter again.
     */
    private void setData(List<BankParam> params) {
        listItems.clear();
        for (BankParam bankParam : params) {
            listItems.add(bankParam);
        }
        bankNameAdapter.setData(listItems);
    }

    /**
     * One listener shared by the back button, both picker fields and the commit button, dispatched
     * on view id.
     */
    class Click implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_bank_tv_bank_name:
                    dialog.show();
                    break;
                case R.id.add_bank_tv_bank_area:
                    // Build the area picker on first use
                    if (areaDialog == null) {
                        // Order matters: getAreaInfo fills areaJson and initAreaDialog creates
                        // pAdapter, and requestProvince needs both to parse the provinces and hand
                        // them to the adapter.
                        getAreaInfo();
                        initAreaDialog();
                        requestProvince();
                    }
                    areaDialog.show();
                    break;
                case R.id.add_bank_btn_commit:
                    // Checks run as bank, card number, province, and only the first one that fails
                    // shows its hint.
                    if (bankId == null) {
                        AppTools.getToast(context, getString(R.string
                                .add_bank_tv_open_bank_hint));
                    } else {
                        cardNo = et_bank_card.getText().toString();
                        if (cardNo == null || cardNo.isEmpty()) {
                            AppTools.getToast(context, getString(R.string
                                    .add_bank_tv_bank_card_hint));
                        } else {
                            // Only pro is checked, so a province alone is enough to submit; city
                            // and area may still be empty, as after a city with no districts.
                            if (!AppTools.checkStringNoNull(pro)) {
                                AppTools.getToast(context, getString(R.string
                                        .add_bank_tv_bank_area_hint));
                            } else {
                                requestAdd();
                            }
                        }
                    }
                    break;
                case R.id.include_ll_left:
                    finish();
                    break;
            }
        }
    }

    /**
     * Reads the whole asset in chunks of up to 10000 bytes and decodes it once, so a character
     * split between chunks stays whole. On any failure areaJson keeps its earlier value, and the
     * province list comes out empty.
     */
    private void getAreaInfo() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream is = getAssets().open("area.txt");
            int len = -1;
            byte[] b = new byte[10000];
            while ((len = is.read(b)) != -1) {
                out.write(b, 0, len);
            }
            // toString decodes all collected bytes at once with the platform default charset.
            areaJson = out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds cityList from the "n" name of each entry under citylist[provinceIndex].c; the
     * parameter shadows the field of the same name. For province index 1, cities come from
     * citylist[1].c[0].n, citylist[1].c[1].n and so on. On a JSONException cAdapter.setData is
     * skipped and cityList keeps whatever was added before the failure.
     */
    private void requestCity(int provinceIndex) {

        cityList.clear();
        try {
            JSONObject rootObject = new JSONObject(areaJson);

            JSONArray cityArray = rootObject.getJSONArray("citylist");
            JSONArray cities = cityArray.getJSONObject(provinceIndex).getJSONArray("c");
            for (int i = 0; i < cities.length(); i++) {
                String city = cities.getJSONObject(i).getString("n");
                AreaParam cityParam = new AreaParam();
                cityParam.setName(city);
                cityList.add(cityParam);

            }
            cAdapter.setData(cityList);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Reads district names from the "s" key of each entry in
     * citylist[provinceIndex].c[cityIndex].a. Unlike requestCity it passes the list to aAdapter
     * even after a JSONException, so a failed lookup leaves an empty or partial district column.
     */
    private void requestArea(int provinceIndex, int cityIndex) {
        // Each call replaces the district list for province provinceIndex and city cityIndex.
        areaList.clear();
        try {
            JSONObject rootObject = new JSONObject(areaJson);
            JSONArray cityArray = rootObject.getJSONArray("citylist");
            JSONArray areaArray = cityArray.getJSONObject(provinceIndex).getJSONArray("c")
                    .getJSONObject(cityIndex).getJSONArray("a");
            for (int i = 0; i < areaArray.length(); i++) {
                String area = areaArray.getJSONObject(i).getString("s");

                AreaParam areaParam = new AreaParam();
                areaParam.setName(area);
                areaList.add(areaParam);
            }
            aAdapter.setData(areaList);
        } catch (JSONException e) {
            aAdapter.setData(areaList);
            e.printStackTrace();
        }
    }

    /**
     * Fills provinceList with the "p" name of every citylist entry, so row i of the province
     * column is citylist[i], the index the city and district lookups rely on. If areaJson cannot
     * be parsed the column stays empty.
     */
    private void requestProvince() {
        provinceList.clear();
        try {
            JSONObject rootObject = new JSONObject(areaJson);

            JSONArray provinces = rootObject.getJSONArray("citylist");
            for (int i = 0; i < provinces.length(); i++) {
                String province = provinces.getJSONObject(i).getString("p");
                AreaParam area = new AreaParam();
                area.setName(province);
                provinceList.add(area);
            }
            pAdapter.setData(provinceList);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass call.
        super.onResume();

    }
}
