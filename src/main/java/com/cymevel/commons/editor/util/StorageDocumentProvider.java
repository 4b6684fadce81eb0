/*
 * Extends the platform storage document provider so that editors on IOFileStorageEditorInput and
 * LocalFileStorageEditorInput inputs can save to the local file system. doSaveDocument gets the
 * java.io.File from the input and rewrites the file with the whole document text. isReadOnly
 * reports every other input kind as read-only, and isModifiable returns the opposite of
 * isReadOnly.
 */
package com.cymevel.commons.editor.util;

import com.cymevel.commons.editor.CommonEditorPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.text.IDocument;

/**
 * Document provider that supports IOFileStorage and Eclipse's
 * LocalFileStorage editor inputs.
 * It handles also file saving.
 * 
 */
public class StorageDocumentProvider extends org.eclipse.ui.editors.text.StorageDocumentProvider {

    /*
     * @see ElementInfo#doSaveDocument(IProgressMonitor, Object, IDocument, boolean)
     */
    protected void doSaveDocument(IProgressMonitor monitor, Object element, IDocument document, boolean overwrite) throws CoreException {
        // Any other kind of element leaves file null, and the method returns without writing and
        // without an error.
        File file = null;
        if (element instanceof IOFileStorageEditorInput) {
            file = ((IOFileStorageEditorInput) element).getFile();
        } else if (element instanceof LocalFileStorageEditorInput) {
            file = ((LocalFileStorageEditorInput) element).getFile();
        }
        if (file != null) {
            PrintWriter out = null;
            try {
                // FileOutputStream truncates and rewrites the whole file, and PrintWriter encodes
                // with the document's encoding, as it was read.
                String encoding = getEncoding(element);
                // getEncoding gives the encoding for this element, and a null result falls back to
                // the default encoding. An unknown encoding name makes Charset.forName throw an
                // unchecked exception.
                out = new PrintWriter(new FileOutputStream(file), false, Charset.forName(encoding != null ? encoding : getDefaultEncoding()));
                out.print(document.get());
            } catch (FileNotFoundException e) {
                // Failing to open the file, for example for lack of permission, is wrapped in a
                // CoreException carrying the plugin ID.
                throw new CoreException(new Status(IStatus.ERROR, CommonEditorPlugin.ID, e.getMessage(), e));
            } finally {
                if (out != null) {
                    // Closing in the finally block flushes the buffered text, which is not
                    // auto-flushed, and releases the stream even when writing fails.
                    out.close();
                }
            }
        }
    }
    
    /*
     * @see org.eclipse.ui.texteditor.IDocumentProvider#isReadOnly(Object)
     */
    public boolean isReadOnly(Object element) {
        // The result depends only on the input's type, never on the file's own attributes.
        if (!(element instanceof IOFileStorageEditorInput) && !(element instanceof LocalFileStorageEditorInput)) {
            return true;
        }
        return false;
    }

    /*
     * @see org.eclipse.ui.texteditor.IDocumentProvider#isModifiable(Object)
     */
    public boolean isModifiable(Object element) {
        return !isReadOnly(element);
    }
    

}
