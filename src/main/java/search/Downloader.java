/*
 * Opens an input stream to a URL given as text through openStream, which returns null instead of
 * throwing when the URL is malformed or cannot be opened.
 */
package search;

import java.io.InputStream;
import java.net.URL;

public class Downloader
{
	String name;
	byte[] data;

	private RequestHandler handler;

	public Downloader(RequestHandler handler)
	{
		super();
	}

    public Downloader()
	{
		super();
	}

    public static InputStream openStream(String aUrlString)
    {
        InputStream result = null;
		try
		{
			URL url = new URL(aUrlString);
			result = url.openStream();
		}
		catch (Exception x)
		{
		}
		return result;
	}
}
