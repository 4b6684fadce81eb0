/*
 * Shows a tree dialog of workspace containers from which the user picks one or more folders, and
 * can create new folders in place. The constructor wires three nested helpers: FileContentProvider
 * lists only container children, FileLabelProvider supplies names and shared icons, and
 * FileSelectionValidator enables OK based on the selection count. createDialogArea adds a New
 * folder button below the tree and expands the current project. okPressed copies the tree
 * selection into a field, so getSelection returns null until OK has been pressed.
 */
package com.cymevel.commons.editor.dialogs;

import com.cymevel.commons.editor.Bundle;
import com.cymevel.commons.editor.CommonEditorPlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;
import org.eclipse.ui.dialogs.NewFolderDialog;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * This class allows to select one or more folders.
 * <p>Initially, the current project is selected and expanded.
 * Only containers (projects and folders) are shown in the tree.</p>
 * <p>By selecting "Ok" button, the method {@link #getSelection} 
 * returns an {@link IStructuredSelection} holding the selected folders</p>
 * <p>Moreover a button "New folder" is displayed and if pressed, any new created folder
 * will belong to the selected folder (or to the current project if nothing
 * is selected) and the tree will be refreshed.</p> 
 */
public class FolderSelectionDialog extends ElementTreeSelectionDialog 
{
	public static final String rcsid =
	   "$Id: FolderSelectionDialog.java,v 1.5 2008/02/27 14:42:32 jsmith Exp $";
	
    /**
     * Fallback parent for new folders when nothing is selected, and the element selected and
     * expanded when the dialog opens.
     */
    private IProject currentProject;
    /**
     * Text for the message label, applied in createMessageArea.
     */
    private String message;
    /**
     * Null until okPressed stores the tree selection; cancelling leaves it unchanged.
     */
    private IStructuredSelection selection;
     
    /**
     * Maps resources to their names and to workbench shared icons; any other element falls back to
     * LabelProvider's text and gets no image.
     */
    private static class FileLabelProvider extends LabelProvider 
    {
        public Image getImage (Object element) 
        {
            if (element instanceof IFile)
                return PlatformUI.getWorkbench().
                        getSharedImages().getImage(
                                ISharedImages.IMG_OBJ_FILE);
            
            else if (element instanceof IFolder)
                return PlatformUI.getWorkbench().
                        getSharedImages().getImage(
                                ISharedImages.IMG_OBJ_FOLDER);
            
            else if (element instanceof IProject) 
            {
                // A closed project gets no icon and falls through to the null return.
                IProject prj = (IProject)element;
                if (prj.isOpen())
                    return PlatformUI.getWorkbench().
                            getSharedImages().getImage(
                                    ISharedImages.IMG_OBJ_PROJECT);
            }
            return null;
        }
        
        public String getText (Object element) 
        {
            if (element instanceof IResource)
                return ((IResource)element).getName();
            else
                return super.getText(element);
        }
    }

    /**
     * Enables OK based on the number of selected elements: none is an error, one is accepted, and
     * more than one only when multiSelect is true.
     */
    private static class FileSelectionValidator implements 
    ISelectionStatusValidator 
    {
        private boolean multiSelect;
        
        public FileSelectionValidator (boolean multiSelect) 
        {
            this.multiSelect = multiSelect;
        }
        
        public IStatus validate (Object[] selection) 
        {
            int nSelected = selection.length;
            String pluginId = 
               CommonEditorPlugin.ID;
            
            // Example: three folders selected with multiSelect false gives 3 > 1 and false, so the
            // result is ERROR; with multiSelect true it is OK. Both statuses carry an empty
            // message.
            if (nSelected != 0 && (nSelected <= 1 || multiSelect))
                return new Status (IStatus.OK, pluginId, IStatus.OK, "", null);
            else
                return new Status (IStatus.ERROR, pluginId, IStatus.ERROR, 
                                   "", null);
        }
    }
    
    /**
     * Builds the tree from containers only, so files never appear; children are read from the
     * workspace each time they are requested.
     */
    private static class FileContentProvider implements ITreeContentProvider 
    {
        private static final Object[] EMPTY = new Object[0];
        public FileContentProvider() 
        {
        }
        public Object[] getChildren (Object parentElement) 
        {
            if (parentElement instanceof IContainer) 
            {
                IResource[] members = null;
                try 
                {
                    members = ((IContainer)parentElement).members();
                }
                catch (CoreException ex) 
                {
                    // members() fails for resources that cannot be read, such as a closed project,
                    // so such a node shows as a leaf instead of raising an error.
                    return EMPTY;
                }
                // Keeps only IContainer members; for example, a folder holding two files and one
                // subfolder yields a single child.
                ArrayList result = new ArrayList (members.length);
                for (int i = 0; i < members.length; i++)
                    if (
                            members[i] instanceof IContainer)
                        result.add (members[i]);
                return result.toArray();
            }
            else
                return EMPTY;
        }
        public Object getParent (Object element) 
        {
            if (element instanceof IResource)
                return ((IResource)element).getParent();
            else
                return null;
        }
        /**
         * Lists the children to decide, so a folder whose members are all files shows no expand
         * arrow.
         */
        public boolean hasChildren (Object element) 
        {
            if (getChildren (element).length > 0)
                return true;
            else
                return false;
        }
        /**
         * The top level is the children of the viewer input, so the input element itself is never
         * shown as a node.
         */
        public Object[] getElements (Object element) 
        {
            return getChildren (element);
        }
        public void dispose() 
        {
        }
        public void inputChanged (Viewer viewer, Object oldInput, 
                                  Object newInput) 
        {
        }
    }
    
    /**
     * multiSelect is passed only to the validator; currentProject becomes the initial selection
     * and the target for new folders when nothing is selected.
     */
    public FolderSelectionDialog (Shell parent,
                                  String title, String msg,
                                  boolean multiSelect, IProject currentProject) 
    {
        super(parent, new FileLabelProvider (), new FileContentProvider());
        this.message = msg;
        this.currentProject = currentProject;
        setTitle(title);
        // Sorts tree siblings by resource name.
        setComparator(new ResourceComparator(ResourceComparator.NAME));
        setValidator(new FileSelectionValidator(multiSelect));
        setInitialSelection(currentProject);
    }
    
    /* (non-Javadoc)
     * Method declared on Dialog.
     */
    protected Control createHelpControl(Composite parent) 
    {
        // Returning null leaves the button bar without a help control.
        return null;
    }
    
    /**
     * Returns the selection made when OK was pressed
     * @return IStructuredSelection
     */
    public IStructuredSelection getSelection() 
    {
        return selection;
    }
    
    /* (non-Javadoc)
     * Method declared on Dialog.
     */
    protected void okPressed() 
    {        
        // Reads the selection before super.okPressed closes the dialog, because closing disposes
        // the tree widgets.
        selection = (IStructuredSelection)getTreeViewer().getSelection();
        super.okPressed();
    }
    
    protected Label createMessageArea (Composite composite) 
    {
        // Replaces whatever text the superclass set with the message given to the constructor.
        Label label = super.createMessageArea(composite);
        label.setText (message);
        return label;
    }
    
    /**
     * Create the dialog area
     */
    protected Control createDialogArea (Composite parent) 
    {
        Composite composite = (Composite)super.createDialogArea(parent);
        
        // Group below the tree that stretches horizontally and holds the button area.
        Composite group = new Group(composite, SWT.NONE);
        GridLayout layout = new GridLayout();
        group.setLayout(layout);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(data);
        
        Composite buttonArea = new Composite(group, SWT.NONE);
        buttonArea.setLayout(new FormLayout());
        Button newFolderBtn = new Button(buttonArea, SWT.PUSH);
        newFolderBtn.setText(Bundle.getString (Bundle.NEW_FOLDER_LBL));
        FormData buttonData = new FormData();
        // Places the button 10 pixels from the top and left edges of the form layout.
        buttonData.top = new FormAttachment(0, 10);
        buttonData.left = new FormAttachment(0, 10);
        newFolderBtn.setLayoutData(buttonData);
        newFolderBtn.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Creates a new folder under the current selected folder
                IStructuredSelection sel = (IStructuredSelection)getTreeViewer().getSelection();
                IContainer target;
                Object[] files;
                // The assignment inside the test keeps the selected elements. Only the first one
                // is used as the parent, even when several folders are selected. The cast holds
                // because the content provider yields only containers.
                if (sel!=null && (files = sel.toArray()).length>0)
                    target = (IContainer)files[0];
                else
                    target = currentProject;
                
                NewFolderDialog nfd = 
                    new NewFolderDialog(getShell(),target);
                nfd.open();
                // Refreshes after the modal dialog closes, whether a folder was created or the
                // dialog was cancelled, so any new folder appears in the tree.
                getTreeViewer().refresh();

            }
        });
        // Runs after super.createDialogArea has built the tree viewer, so the current project
        // opens with its subfolders visible.
        getTreeViewer().setExpandedElements(
                new Object[]{currentProject});
        
        return composite;
    }
}
