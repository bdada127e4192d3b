/*
 * Bank card or bank-name entry with an id, an account number and three separate name fields, each
 * filled by a different reply. A reader must take the field its own reply uses; the other two stay
 * null.
 */
package com.example.android.vo;

/**
 * A bank card, or a bank in the bank-name list. bank_name, bankname and name are
 * three separate keys: card lists send bank_name (withdraw init sends bankname), the
 * bank-name list shows name and picks bank_name and id.
 */
public class BankParam extends CommonParam {
    private static final long serialVersionUID = 1001016421294103094L;

    /**
     * Defaults to 0 when the reply carries no id.
     */
    private int id;
    private String bank_name;//银行名称
    private String bankname;//银行名称(提现页)
    private String bank_account;//银行卡号
    private String name;//银行名称(选择列表)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
