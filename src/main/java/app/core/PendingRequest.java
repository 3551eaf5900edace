package app.core;

final class PendingRequest<T> extends AbstractResultOp
{
	private RegistrationAction<T> callback;
	private T key;
	private CallbackHolder<T> value;

	protected PendingRequest()
	{
		super(null);
	}

	@Override
	protected Provider createResult(OperationStatus status)
	{
		return finishWith(status);
	}

	/**
	 * Drops key and value and passes status through unchanged.
	 */
	protected OperationStatus finishWith(OperationStatus status)
	{
		this.key = null;
		this.value = null;
		return status;
	}

	/**
	 * callback must be set before dispatch. key and value are cleared afterwards so the request
	 * stops referencing them.
	 */
	protected void dispatch(WearableClient client)
	{
		this.callback.execute(client, this, this.key, this.value);
		this.key = null;
		this.value = null;
	}

	@Override
	protected void dispatch(ApiClientKey.ClientEntry client)
	{
		dispatch((WearableClient) client);
	}

	interface RegistrationAction<T>
	{
		public void execute(WearableClient service, ApiRequests.Callback<OperationStatus> callback, T request, CallbackHolder<T> holder);
	}
}
