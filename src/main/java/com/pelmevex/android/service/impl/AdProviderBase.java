/*
 * Base class for ad source providers: it holds the properties object given to
 * setAdSourceProperties and provides retrieve, which downloads a URI's body as text for subclasses
 * to use.
 */
package com.pelmevex.android.service.impl;

import com.pelmevex.android.service.mdos.network.AdSourceProvider;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

public abstract class AdProviderBase<T> implements AdSourceProvider<T> {
	/**
	 * Stays null until setAdSourceProperties runs; subclasses check it before use.
	 */
	protected T props = null;
	@Override
	public void setAdSourceProperties(final T sourceProps) {
		props = sourceProps;
	}

	/**
	 * Returns null on a malformed URI or any IOException, after logging; an empty body yields an
	 * empty string, not null.
	 */
	public String retrieve(String uri) {
		String html = null;
		URL url = null;
		try {
			url = new URL(uri);
		} catch (MalformedURLException ex) {
			Loggy.adprovider(
					"unable to retrieve creative... malformed url "
							+ uri, ex);
		}

		if (url != null) {
			// download request.
			InputStreamReader inp = null;

			try {
				// Connects directly with no proxy and sends an empty User-Agent header.
				URLConnection conn = url.openConnection(Proxy.NO_PROXY);
				conn.setRequestProperty("User-Agent", "");
				BufferedInputStream buf = new BufferedInputStream(
						conn.getInputStream());
				// The reader decodes with the platform default charset.
				inp = new InputStreamReader(buf);

				html = readContent(inp);

			} catch (IOException ex) {
				Loggy.adprovider(
						"problem encountered retrieving creative html for " + uri);
			} finally {
				// Closing the reader also closes the wrapped streams; an error while closing is
				// ignored so it cannot replace the result.
				try {
					if (inp != null)
						inp.close();
				} catch (IOException iorex) {
				}
			}
		}

		return html;
	}

	private String readContent(InputStreamReader inp) throws IOException {
		StringBuffer strb = new StringBuffer();
		char cbuf[] = new char[1024];
		int read;

		// read returns -1 only at end of stream; a zero-length read appends nothing and the loop
		// continues.
		do {
			read = inp.read(cbuf);
			if (read > 0)
				strb.append(cbuf, 0, read);
		} while (read != -1);

		return strb.toString();
	}

}
