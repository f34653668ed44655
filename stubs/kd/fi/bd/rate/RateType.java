// Stand-in for the rate service (outside code), not its code: how a rate is quoted.
package kd.fi.bd.rate;

public enum RateType {
    DIRECT_RATE("0"), INDIRECT_RATE("1");

    private final String strValue;

    RateType(String strValue) {
        this.strValue = strValue;
    }

    public String getStrValue() {
        return strValue;
    }
}
