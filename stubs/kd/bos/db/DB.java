// Stand-in for the platform (host program), not its code: SQL through JDBC to PostgreSQL. The URL comes from the system property kd.db.url or the
// environment variable KD_DB_URL, and defaults to the database "kd" on this machine.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import kd.bos.algo.DataSet;

public class DB {
    private static Connection connection;

    private static synchronized Connection connection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            String url = System.getProperty("kd.db.url", System.getenv("KD_DB_URL"));
            connection = DriverManager.getConnection(url != null ? url
                    : "jdbc:postgresql://localhost:5432/kd?user=kd&password=kd");
        }
        return connection;
    }

    /** Values are sent untyped, so the database casts each to its column's type. */
    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, params[i] == null ? null : params[i].toString(), Types.OTHER);
        }
        return ps;
    }

    public static void execute(DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            ps.execute();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void executeBatch(DBRoute route, String sql, List<Object[]> params) {
        try (PreparedStatement ps = prepare(sql, null)) {
            for (Object[] row : params) {
                for (int i = 0; i < row.length; i++) {
                    ps.setObject(i + 1, row[i] == null ? null : row[i].toString(), Types.OTHER);
                }
                ps.addBatch();
            }
            ps.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ids come from one database sequence, so they are unique across tables and runs. */
    public static long genLongId(String tableName) {
        DataSet ds = queryDataSet(DB.class.getName(), null, "SELECT nextval('kd_id_seq') AS id");
        return ds.next().getLong("id");
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, null);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return new DataSet(rs);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
