/*
 * Lists the sync events sent as notifications, each with an action name and a parameter name built
 * from its constant name.
 */
package za.co.zalbezo.dealeredit.command.sync;

public enum SyncActionType {

	SYNC_STARTED,
	SYNC_FINISHED,

	LOAD_STOCKS,
	STOCK_SYNCED;

	private static final String ACTION_NAME_PREFIX = "ACTION_";
	private static final String PARAM_NAME_PREFIX = "PARAM_";

	private final String actionName;
	private final String paramName;

	private SyncActionType() {
		// For example, STOCK_SYNCED gets ACTION_STOCK_SYNCED and PARAM_STOCK_SYNCED.
		actionName = ACTION_NAME_PREFIX + name();
		paramName = PARAM_NAME_PREFIX + name();
	}

	public String getActionName() {
		return actionName;
	}

	public String getParamName() {
		return paramName;
	}
}
