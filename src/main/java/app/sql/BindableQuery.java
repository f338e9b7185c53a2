package app.sql;

/**
 * A query's SQL and the arguments it binds to a statement.
 */
public interface BindableQuery {

	String getSql();

	void bindTo(ParamBinder binder);
}
