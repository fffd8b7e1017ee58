/*
 * An UpdateWorker subclass whose overrides all do nothing: performUpdate and canUpdate always
 * return false, and run and initialize have empty bodies.
 */
package search;

import app.update.UpdateWorker;

final class ClientHandlerStub extends UpdateWorker
{
	private RequestHandler owner;

	ClientHandlerStub(RequestHandler aSourceHandler)
    {
        super();
    }

	@Override
    public final boolean performUpdate()
    {
		return false;
    }

	@Override
    protected final boolean canUpdate()
    {
        return false;
    }

	@Override
	public final void run()
	{
	}

	@Override
	public final void initialize()
	{
	}
}
