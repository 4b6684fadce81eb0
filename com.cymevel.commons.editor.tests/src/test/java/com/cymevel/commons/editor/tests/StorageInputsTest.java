/*
 * Checks editor inputs over storage outside the workspace: a local file through LocalFileStorage,
 * a plain java.io file through IOFileStorage and a zip entry through ZipEntryStorage. It also
 * checks StorageDocumentProvider, which loads any of them into a document but saves only the
 * file-backed ones. Each test writes its files into a fresh JUnit temporary directory. The flow is
 * connect, getDocument, edit, saveDocument, then disconnect.
 */
package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;
import org.eclipse.debug.core.sourcelookup.containers.ZipEntryStorage;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IStorageEditorInput;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.cymevel.commons.editor.util.IOFileStorage;
import com.cymevel.commons.editor.util.IOFileStorageEditorInput;
import com.cymevel.commons.editor.util.LocalFileStorageEditorInput;
import com.cymevel.commons.editor.util.StorageDocumentProvider;
import com.cymevel.commons.editor.util.ZipEntryStorageEditorInput;

/** Jobs 7 and 8: editor inputs over storage outside the workspace, and the document provider that opens and saves them. */
public class StorageInputsTest {

	/**
	 * JUnit supplies a new directory for each test and removes it afterwards.
	 */
	@TempDir
	Path dir;

	private File write(String name, String text) throws Exception {
		// Files.writeString writes UTF-8, which the later reads assume.
		return Files.writeString(dir.resolve(name), text).toFile();
	}

	private ZipEntryStorageEditorInput zipInput() throws Exception {
		File zip = dir.resolve("copies.zip").toFile();
		// The output stream is closed before the archive is reopened, so the zip is complete on
		// disk. The returned ZipFile stays open until each test closes it through getArchive().
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("copy/a.cpy"));
			out.write("01 A PIC X.".getBytes(StandardCharsets.UTF_8));
		}
		ZipFile archive = new ZipFile(zip);
		return new ZipEntryStorageEditorInput(new ZipEntryStorage(archive, archive.getEntry("copy/a.cpy")));
	}

	@Test
	public void fileInputsNameTheirFileAndCompareByStorage() throws Exception {
		File file = write("prog.cbl", "X");
		IStorageEditorInput[] inputs = { new LocalFileStorageEditorInput(new LocalFileStorage(file)),
				new IOFileStorageEditorInput(new IOFileStorage(file)) };
		for (IStorageEditorInput input : inputs) {
			// The name is the bare file name and the tooltip is the absolute path. A null
			// persistable means the workbench cannot save and restore these inputs.
			assertEquals("prog.cbl", input.getName());
			assertEquals(file.getAbsolutePath(), input.getToolTipText());
			assertTrue(input.exists());
			assertSame(input.getStorage(), input.getAdapter(IStorage.class));
			assertNull(input.getPersistable());
			assertEquals("X", new String(input.getStorage().getContents().readAllBytes(), StandardCharsets.UTF_8));
		}
		// Inputs over the same file are equal. The two input classes never equal each other, even
		// for the same file.
		assertEquals(inputs[0], new LocalFileStorageEditorInput(new LocalFileStorage(file)));
		assertEquals(inputs[1], new IOFileStorageEditorInput(new IOFileStorage(file)));
		assertEquals(inputs[1].hashCode(), new IOFileStorageEditorInput(new IOFileStorage(file)).hashCode());
		assertNotEquals(inputs[0], inputs[1]);
		assertNotEquals(inputs[1], new IOFileStorageEditorInput(new IOFileStorage(write("other.cbl", "Y"))));
		assertSame(file, ((IOFileStorageEditorInput) inputs[1]).getFile());
		assertSame(file, ((LocalFileStorageEditorInput) inputs[0]).getFile());
		file.delete();
		// exists() reflects the file on disk. Reading a deleted file through IOFileStorage throws
		// CoreException.
		assertFalse(inputs[0].exists());
		assertFalse(inputs[1].exists());
		assertThrows(CoreException.class, () -> inputs[1].getStorage().getContents());
	}

	@Test
	public void zipInputNamesItsArchiveAndEntry() throws Exception {
		ZipEntryStorageEditorInput input = zipInput();
		assertEquals("a.cpy", input.getName());
		assertEquals("copy/a.cpy", input.getZipEntry().getName());
		assertTrue(input.getArchive().getName().endsWith("copies.zip"));
		assertTrue(input.exists());
		// Two inputs over the same archive and entry are equal.
		assertEquals(input, new ZipEntryStorageEditorInput(new ZipEntryStorage(input.getArchive(), input.getZipEntry())));
		assertSame(input.getStorage(), input.getAdapter(IStorage.class));
		input.getArchive().close();
	}

	@Test
	public void providerSavesFileInputsBackToTheirFile() throws Exception {
		StorageDocumentProvider provider = new StorageDocumentProvider();
		File local = write("local.cbl", "OLD");
		File io = write("io.cbl", "OLD");
		for (Object input : new Object[] { new LocalFileStorageEditorInput(new LocalFileStorage(local)), new IOFileStorageEditorInput(new IOFileStorage(io)) }) {
			provider.connect(input);
			IDocument document = provider.getDocument(input);
			assertEquals("OLD", document.get());
			assertFalse(provider.isReadOnly(input));
			assertTrue(provider.isModifiable(input));
			document.set("NEW");
			assertTrue(provider.canSaveDocument(input));
			provider.saveDocument(new NullProgressMonitor(), input, document, true);
			provider.disconnect(input);
		}
		assertEquals("NEW", Files.readString(local.toPath()));
		assertEquals("NEW", Files.readString(io.toPath()));
		IOFileStorageEditorInput latin = new IOFileStorageEditorInput(new IOFileStorage(write("latin.cbl", "OLD")));
		provider.connect(latin);
		// The encoding must be set before saving. É is then written as one ISO-8859-1 byte rather
		// than UTF-8's two bytes.
		provider.setEncoding(latin, "ISO-8859-1");
		provider.getDocument(latin).set("CAF\u00c9");
		provider.saveDocument(new NullProgressMonitor(), latin, provider.getDocument(latin), true);
		provider.disconnect(latin);
		assertEquals("CAF\u00c9", Files.readString(latin.getFile().toPath(), StandardCharsets.ISO_8859_1));
		File gone = Files.writeString(Files.createDirectory(dir.resolve("gone")).resolve("g.cbl"), "OLD").toFile();
		IOFileStorageEditorInput input = new IOFileStorageEditorInput(new IOFileStorage(gone));
		provider.connect(input);
		provider.getDocument(input).set("NEW");
		// With both the file and its directory gone, the save throws CoreException.
		// canSaveDocument stays true because the document is still unsaved.
		assertTrue(gone.delete() && gone.getParentFile().delete());
		assertThrows(CoreException.class, () -> provider.saveDocument(new NullProgressMonitor(), input, provider.getDocument(input), true));
		assertTrue(provider.canSaveDocument(input));
		provider.disconnect(input);
	}

	@Test
	public void providerKeepsOtherInputsReadOnly() throws Exception {
		StorageDocumentProvider provider = new StorageDocumentProvider();
		ZipEntryStorageEditorInput input = zipInput();
		provider.connect(input);
		assertEquals("01 A PIC X.", provider.getDocument(input).get());
		// A zip entry input is read-only and not modifiable, though its content still loads.
		assertTrue(provider.isReadOnly(input));
		assertFalse(provider.isModifiable(input));
		// Any other object, even a plain string, counts as read-only.
		assertTrue(provider.isReadOnly("not an input"));
		provider.disconnect(input);
		input.getArchive().close();
	}
}
