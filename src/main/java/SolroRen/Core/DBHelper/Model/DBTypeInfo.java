package SolroRen.Core.DBHelper.Model;

/**
 * The database a connection string points at; MariaDB is served as MySql.
 */
public enum DBTypeInfo {
    PostgreSQL, MySql
}
