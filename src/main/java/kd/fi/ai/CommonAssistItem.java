package kd.fi.ai;

/**
 * One common assist of an account table: its column seq, name, value source (an entity name) and
 * value source type ("2": assistant data), and the number used as the column's alias.
 */
public class CommonAssistItem {
    private final int seq;
    private final String comassistname;
    private final Object valuesource;
    private final String valuesourcetype;
    private final String comassistnumber;

    public CommonAssistItem(int seq, String comassistname, Object valuesource, String valuesourcetype,
            String comassistnumber) {
        this.seq = seq;
        this.comassistname = comassistname;
        this.valuesource = valuesource;
        this.valuesourcetype = valuesourcetype;
        this.comassistnumber = comassistnumber;
    }

    public int getSeq() {
        return seq;
    }

    public String getComassistname() {
        return comassistname;
    }

    public Object getValuesource() {
        return valuesource;
    }

    public String getValuesourcetype() {
        return valuesourcetype;
    }

    public String getComassistnumber() {
        return comassistnumber;
    }
}
