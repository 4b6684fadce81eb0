/*
 * Wraps a ZipEntryStorage as an editor input that also keeps the archive and the entry it came
 * from. Equality goes by the storage alone, and existence is always reported as true.
 */
package com.cymevel.commons.editor.util;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.debug.core.sourcelookup.containers.ZipEntryStorage;

public class ZipEntryStorageEditorInput extends StorageEditorInput {
	public static final String rcsid = "$Id: ZipEntryStorageEditorInput.java,v 1.1 2008/10/02 11:48:13 devuser Exp $";

	private ZipFile zipFile;

	private ZipEntry zipEntry;

	public ZipEntryStorageEditorInput(ZipEntryStorage zipEntryStorage) {
		super(zipEntryStorage);
		zipFile = zipEntryStorage.getArchive();
		// Archive and entry are fetched once here and kept, so getArchive and getZipEntry do no
		// further lookups.
		zipEntry = zipEntryStorage.getZipEntry();
	}

	/**
	 * Two {@link ZipEntryStorageEditorInput}s are equal if their storages are equal
	 */
	public boolean equals(Object object) {
		// Null or any other input type is unequal, since instanceof is false for both.
		if ((object instanceof ZipEntryStorageEditorInput)
				&& getStorage().equals(((ZipEntryStorageEditorInput) object).getStorage())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * This method always returns true.
	 */
	public boolean exists() {
		return true;
	}

	public ZipFile getArchive() {
		return zipFile;
	}

	public ZipEntry getZipEntry() {
		return zipEntry;
	}

}
