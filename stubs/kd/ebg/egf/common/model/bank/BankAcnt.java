/*
 * Stand-in for the host framework's bank account: its number and country.
 */
package kd.ebg.egf.common.model.bank;

public class BankAcnt {

    private String accNo;
    private String country;

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
