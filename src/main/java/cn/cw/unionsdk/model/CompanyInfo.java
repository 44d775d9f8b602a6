/*
 * Exposes a fixed company name and phone number; with no setters, callers always read the initial
 * values.
 */
package cn.cw.unionsdk.model;

public class CompanyInfo {

    private String companyName = "Example Company";
    private String phone = "000-00000000";

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

}
