/*
 * Integration tests of MysqlRepository against a live MySQL server whose JDBC URL comes from the
 * jdbc.url system property. Each test gets a fresh connection and repository from open and closes
 * the connection afterwards. Setup statements run through sql directly on the connection, so
 * preparing a schema does not depend on the class under test. Each test drops and recreates its
 * own jdata_ databases, so the tests can rerun on the same server without sharing state.
 */
package com.velmezo.jdata.impl;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MysqlRepositoryTest {

    /**
     * The default names no schema, so the tests use fully qualified table names.
     */
    private static final String URL = System.getProperty("jdbc.url", "jdbc:mysql://127.0.0.1:3306/?user=root");

    private Connection connection;
    private MysqlRepository repo;

    @Before
    public void open() throws SQLException {
        connection = DriverManager.getConnection(URL);
        repo = new MysqlRepository(connection);
    }

    @After
    public void close() throws SQLException {
        // Under JDBC, closing an already closed connection does nothing, so this also runs cleanly
        // after closeClosesTheConnection.
        connection.close();
    }

    private void sql(String... statements) throws SQLException {
        for (String statement : statements) {
            connection.createStatement().execute(statement);
        }
    }

    @Test
    public void createDatabase() throws Exception {
        // Inside a quoted identifier a doubled backtick stands for one backtick, so this drops the
        // database named jdata_a`b that the test creates later.
        sql("drop database if exists jdata_create", "drop database if exists `jdata_a``b`");
        assertTrue(repo.createDatabase("jdata_create", "utf8mb4", "utf8mb4_general_ci"));
        // Creating a database that already exists is expected to return false rather than throw.
        assertFalse(repo.createDatabase("jdata_create", "utf8mb4", "utf8mb4_general_ci"));
        // A backtick in the name must still give a valid create statement.
        assertTrue(repo.createDatabase("jdata_a`b", "utf8mb4", "utf8mb4_general_ci"));
        assertTrue(repo.listDatabases().containsAll(List.of("jdata_create", "jdata_a`b")));
    }

    @Test
    public void listDatabases() throws Exception {
        sql("create database if not exists jdata_list");
        assertTrue(repo.listDatabases().containsAll(List.of("jdata_list", "information_schema")));
    }

    @Test
    public void execute() throws Exception {
        sql("drop database if exists jdata_execute", "create database jdata_execute",
                "create table jdata_execute.books(title varchar(50), copies int)");
        // execute is expected to return false for the insert and true for the select, matching
        // whether the statement produced a result set.
        assertFalse(repo.execute("insert into jdata_execute.books values(?, ?)", "Dune", 4));
        assertTrue(repo.execute("select title, copies from jdata_execute.books where copies > ?", 3));
        ResultSet rows = repo.getPreparedStatement().getResultSet();
        assertTrue(rows.next());
        assertEquals("Dune", rows.getString(1));
        assertEquals(4, rows.getInt(2));
        assertFalse(rows.next());
        // A null parameter is expected to throw, and after this later execute the earlier select's
        // rows are expected to be closed.
        assertThrows(NullPointerException.class, () -> repo.execute("select ?", (Object) null));
        assertTrue(rows.isClosed());
    }

    @Test
    public void insert() throws Exception {
        sql("drop database if exists jdata_insert", "create database jdata_insert",
                "create table jdata_insert.t(n int)");
        int[] counts = repo.insert(List.of("insert into jdata_insert.t values(1)",
                "insert into jdata_insert.t values(2),(3)"));
        assertArrayEquals(new int[] {1, 2}, counts);
        // insert is expected to leave auto-commit off, and the count from a second connection
        // checks that all three rows were committed anyway.
        assertFalse(connection.getAutoCommit());
        try (Connection other = DriverManager.getConnection(URL)) {
            ResultSet rows = other.createStatement().executeQuery("select count(*) from jdata_insert.t");
            rows.next();
            assertEquals(3, rows.getInt(1));
        }
    }

    @Test
    public void closeClosesTheConnection() throws Exception {
        repo.close();
        assertTrue(connection.isClosed());
    }
}
