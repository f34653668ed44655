// Stand-in for the platform (host program), not its code: the rows of a query, read at once.
package kd.bos.algo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private final List<Row> rows = new ArrayList<>();
    private int next;

    public DataSet(ResultSet rs) throws SQLException {
        while (rs.next()) {
            Map<String, Object> values = new HashMap<>();
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                values.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getObject(i));
            }
            rows.add(new Row(values));
        }
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public Row next() {
        return rows.get(next++);
    }

    /**
     * This is empty in this stub because all rows are read up front. The platform's DataSet
     * releases its resources here.
     */
    @Override
    public void close() {
    }
}
