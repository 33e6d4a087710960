/*
 * Demonstrates MysqlRepository end to end: it recreates a library database, builds and fills a
 * books table through parameterized execute calls, reads the filtered rows back through the
 * repository's prepared statement, then runs an insert and an update in one insert call, printing
 * each result.
 */
import com.velmezo.jdata.impl.MysqlRepository;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each job of MysqlRepository once against the server at the JDBC URL given as first argument.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        MysqlRepository repo = new MysqlRepository(DriverManager.getConnection(args[0]));
        // Dropping first lets reruns start clean, so createDatabase reports true instead of false
        // for an existing database.
        repo.execute("drop database if exists library");
        System.out.println("createDatabase: " + repo.createDatabase("library", "utf8mb4", "utf8mb4_general_ci"));
        System.out.println("listDatabases: " + repo.listDatabases());
        System.out.println("execute: " + repo.execute("create table library.books(title varchar(100), copies int)"));
        System.out.println("execute: " + repo.execute("insert into library.books values(?, ?)", "Dune", 4));
        System.out.println("execute: " + repo.execute("insert into library.books values(?, ?)", "Emma", 2));
        System.out.println("execute: " + repo.execute("select title, copies from library.books where copies > ?", 1));
        // The select's rows come from the statement left by the last execute, so read them before
        // calling execute again.
        ResultSet rows = repo.getPreparedStatement().getResultSet();
        while (rows.next()) {
            System.out.println("  " + rows.getString(1) + ", " + rows.getInt(2));
        }
        System.out.println("insert: " + Arrays.toString(repo.insert(List.of(
                "insert into library.books values('Ulysses', 1)",
                "update library.books set copies = copies + 1"))));
        repo.close();
    }
}
