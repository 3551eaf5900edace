/*
 * Holds a key and a CallbackHolder until doExecute hands them to a RegistrationAction, with itself
 * as the result callback, and then drops both references. createResult drops them the same way and
 * returns the given status unchanged.
 */
package app.core;

final class PendingRequest<T> extends AbstractResultOp<Controller2>
{
	private RegistrationAction<T> callback;
	private T key;
	private CallbackHolder<T> value;

	protected PendingRequest()
	{
		super(null);
	}

	@Override
	protected Controller2 createResult(Controller2 status)
	{
		return finishWith(status);
	}

	protected Controller2 finishWith(Controller2 status)
	{
		this.key = null;
		this.value = null;
		return status;
	}

	protected void doExecute(WearableClient client)
	{
		this.callback.execute(client, this, this.key, this.value);
		this.key = null;
		this.value = null;
	}


	interface RegistrationAction<T>
	{
		public void execute(WearableClient service, ApiRequests.Callback<Controller2> callback, T request, CallbackHolder<T> holder);
	}
}
