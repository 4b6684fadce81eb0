package com.cymevel.commons.editor.util;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

/**
 * Skeleton implementation for storage based editor input.
 * Subclasses should provide their specialized IStorage implementations.
 * 
 */
public abstract class StorageEditorInput extends PlatformObject implements IStorageEditorInput
{

    /** The revision string */
    public static final String rcsid = "$Id: StorageEditorInput.java,v 1.2 2008/10/02 11:48:13 devuser Exp $";
    
    /** Held storage object */
    private IStorage storage;

    /**
     * Constructor.
     * @param storage Storage object.
     */
    public StorageEditorInput(IStorage storage) {
        // Set once; there is no setter, so the hash code stays stable.
        this.storage = storage;
    }

    /*
     * @see org.eclipse.ui.IEditorInput#getPersistable()
     */
    public IPersistableElement getPersistable() {
        // Null tells the workbench this input cannot be persisted, so the editor is not restored
        // on restart.
        return null;
    }

    /*
     * @see org.eclipse.ui.IEditorInput#getToolTipText()
     */
    public String getToolTipText() {
        // The full path of the storage, shown in the platform's own separator form.
        return getStorage().getFullPath().toOSString();
    }

    /*
     * @see org.eclipse.ui.IEditorInput#getName()
     */
    public String getName() {
        return getStorage().getName();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
     */
    public ImageDescriptor getImageDescriptor() {
        return null;
    }
    
    /*
     * @see IStorageEditorInput#getStorage()
     */
    public IStorage getStorage() {
        return storage;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Based on the storage, so subclass equals methods must compare storages to stay
        // consistent.
        return getStorage().hashCode();
    }

    /*
     * @see PlatformObject#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class adapter) {
        // IStorage is answered directly; all other adapter requests go through the PlatformObject
        // lookup.
        if (adapter == IStorage.class) {
            return getStorage();
        }
        return super.getAdapter(adapter);
    }

}
