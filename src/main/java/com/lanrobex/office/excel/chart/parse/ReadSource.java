/*
 * Serves one entry of a zip archive at a time as an InputStream, so the SAX parser can read a part
 * directly. load must run first: it opens the archive and lists its entries by name, and openEntry
 * searches that list to open a part. Reads add to bytesRead, and readBytes turns the fraction of
 * the entry read into progress for the listener. close and closeEntry end only the current entry,
 * while closeArchive or finalize releases the archive.
 */
package com.lanrobex.office.excel.chart.parse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ReadSource extends InputStream
{

	protected String path;
	protected ArrayList entries;
	protected ZipFile zipFile;
	protected InputStream entryStream;
	protected ProgressReporter progressListener;
	/**
	 * Holds the uncompressed size of the open entry; 0, or -1 when the size is unknown, turns
	 * progress reporting off.
	 */
	protected long entrySize;
	protected long bytesRead;

	public ReadSource()
	{
		this.zipFile = null;
		this.entryStream = null;
		this.progressListener = null;
		this.entrySize = 0;
		this.bytesRead = 0;

	}

	public void closeEntry()
	{
		if (entryStream != null)
		{
			try
			{
				entryStream.close();
				entrySize = 0;
			}
			catch (IOException ex)
			{
				entryStream = null;
			}
		}
	}

	protected void reportProgress()
	{
		if (progressListener != null && entrySize > 0)
		{
			int minProgress = progressListener.getMaxProgress();
			int maxProgress = progressListener.getMinProgress();
			if (maxProgress < minProgress)
			{
				int currentProgress = progressListener.getProgress();
				int rangeProgress = maxProgress - minProgress;
				// The product is computed as a long, so it cannot overflow int before the
				// division; progress is only ever moved forward.
				int calcProgress = (int) (rangeProgress * bytesRead / entrySize + minProgress);
				if (calcProgress > currentProgress)
					progressListener.setProgress(calcProgress);
			}
		}
	}

	public void setProgressListener(ProgressReporter progressReporter)
	{
		this.progressListener = progressReporter;
	}

	// Keeps the entries sorted by name for findEntry.
	protected void insertEntry(ZipEntry entry)
	{
		int count = 0;
		if (entry != null)
		{
			count = entries.size();
			if (count > 0)
			{
				String name = entry.getName();
				boolean inserted = false;
				for (int i = 0; i < count; ++i)
				{
					ZipEntry listEntry = (ZipEntry) entries.get(i);
					if (name.compareTo(listEntry.getName()) < 0)
					{
						this.entries.add(i + 1, (ZipEntry) entries.get(i));
						this.entries.add(i, entry);
						inserted = true;
						break;
					}
				}
				if (!inserted)
				{
					this.entries.add(count, entry);
				}
				return;
			}
			this.entries.add(entry);
		}
	}

	protected ZipEntry findEntry(String name)
	{
		ZipEntry entry = null;
		if (name != null)
		{
			int count = entries.size();
			if (count > 0)
			{
				int index = 0;
				int first = 0;
				int last = count - 1;
				boolean found = false;
				// The bounds stay inclusive, and the loop stops once they are adjacent, after
				// which both ends are tested directly. With 5 entries and the name at index 4,
				// first moves from 0 to 2 to 3, the loop ends with last at 4, and the second test
				// finds it.
				do
				{
					index = (first + last) / 2;
					entry = (ZipEntry) this.entries.get(index);
					int comp = name.compareTo(entry.getName());
					if (comp < 0)
					{
						last = index;
					}
					else if (comp > 0)
					{
						first = index;
					}
					else
					{
						found = true;
						break;
					}
				}
				while (last - first > 1);

				if (!found)
				{
					entry = (ZipEntry) entries.get(first);
					if (name.compareTo(entry.getName()) != 0)
					{
						entry = (ZipEntry) entries.get(last);
						if (name.compareTo(entry.getName()) != 0)
							entry = null;
					}
				}
			}
		}
		return entry;
	}

	public boolean openEntry(String entryPath)
	{
		boolean success = false;
		// Only one entry is open at a time, so the previous one is closed before the search.
		this.closeEntry();
		ZipEntry entry = findEntry(entryPath);
		if (entry != null)
		{
			this.entrySize = entry.getSize();
			// bytesRead restarts for each entry, so progress reflects this entry only.
			this.bytesRead = 0;
			try
			{
				this.entryStream = zipFile.getInputStream(entry);
				success = true;
			}
			catch (IOException ex)
			{
				this.entryStream = null;
			}
		}
		return success;
	}

	public int readBytes(byte[] bytes, int size)
	{
		int bytesRead = 0;
		// This returns 0, not -1, when no entry is open or size is not positive.
		if (bytes != null && size > 0 && entryStream != null)
		{
			try
			{
				// An IOException gives -1, as at the end of the stream.
				bytesRead = this.entryStream.read(bytes, 0, size);
				this.bytesRead += bytesRead;
				this.reportProgress();
			}
			catch (IOException ex)
			{
				bytesRead = -1;
			}
		}
		return bytesRead;
	}

	@Override
	protected void finalize()
	{
		this.closeEntry();
		try
		{
			this.zipFile.close();
		}
		catch (IOException ex)
		{
		}
	}

	public void load(String zipPath) throws IOException
	{
		this.path = zipPath;
		this.zipFile = new ZipFile(this.path);

		this.entries = new ArrayList();
		Enumeration<? extends ZipEntry> en = this.zipFile.entries();
		while (en.hasMoreElements())
		{
			try
			{
				// An entry that fails to insert is printed and skipped, and the remaining entries
				// still load.
				insertEntry(en.nextElement());
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The parser closes the stream after each part, so this closes only the entry; closeArchive
	 * releases the zip file once every part is read.
	 */
	@Override
	public void close() throws IOException
	{
		this.closeEntry();
	}

	public void closeArchive()
	{
		this.closeEntry();
		try
		{
			if (this.zipFile != null)
				this.zipFile.close();
		}
		catch (IOException ex)
		{
		}
	}

	@Override
	public void mark(int readlimit)
	{
		super.mark(readlimit);
	}

	@Override
	public boolean markSupported()
	{
		// Without mark support, reset falls through to InputStream, which throws IOException.
		return false;
	}

	@Override
	public int read()
	{
		int ret = -1;
		if (this.entryStream != null)
		{
			try
			{
				// Single-byte reads count toward bytesRead but do not report progress.
				ret = this.entryStream.read();
				++this.bytesRead;
			}
			catch (IOException ex)
			{
			}
		}
		return ret;
	}

	@Override
	public int read(byte[] bytes)
	{
		int ret = -1;
		if (bytes != null)
		{
			ret = this.readBytes(bytes, bytes.length);
		}
		return ret;
	}

	@Override
	public synchronized void reset() throws IOException
	{
		super.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException
	{
		long ret = 0;
		if (this.entryStream != null)
		{
			ret = this.entryStream.skip(byteCount);
			// Skipped bytes count as read, so the progress fraction stays in step.
			this.bytesRead += ret;
		}
		return ret;
	}
}
