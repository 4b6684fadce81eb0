package com.cymevel.commons.editor.dialogs;

import com.cymevel.commons.editor.Bundle;
import com.cymevel.commons.editor.CommonEditorPlugin;
import com.cymevel.commons.editor.util.operations.ImageProvider;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FolderSelectionTypeDialog extends Dialog {

    public final static String rcsid = 
        "$Id: TraceDialog.java,v 1.6 2008/07/04 14:44:18 jsmith Exp $";
    
    private String title;
    private int returnValue; 
    private Tree tree;
    private IProject project;
    
    /**
     * Indicates that the selected folder belongs to the current project
     */
    public final static int PROJECT_FOLDER = 1;
    
    /**
     * Indicates that the selected folder doesn't belong to the workspace
     */    
    public final static int FILESYSTEM_FOLDER = 2;    
    
    /**
     * Indicates that the selected folder belongs to any project
     */
    public final static int WORKSPACE_FOLDER = 1;
   
    /**
     * Create a new FolderSelectionTypeDialog
     * 
     * @param shell The parent shell
     * @param title The title
     * @param project The project
     */
    public FolderSelectionTypeDialog(Shell shell, String title, IProject project) {
        super(shell);
        this.title   = title;
        this.project = project;
    }
    
    /* (non-Javadoc)
     * Method declared on Window.
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
        // The size is fixed at 500 by 300 pixels, whatever the content.
        newShell.setSize(500, 300);
    }
    
    /* (non-Javadoc)
     * Method declared on Dialog
     */
    protected Control createDialogArea(Composite parent) {
        Composite composite = (Composite)super.createDialogArea(parent);

        GridLayout layout = new GridLayout();
        // The label spans both columns; the tree takes the first column of the next row.
        layout.numColumns = 2;
        composite.setLayout(layout);        
        
        Label label = new Label(composite, SWT.NONE);
        label.setText( Bundle.getString(Bundle.SELECT_FOLDER_LBL) + ":" );
        GridData gridData = new GridData();
        gridData.horizontalSpan = 2;
        label.setLayoutData(gridData);
        
        // SWT.SINGLE allows at most one item to be selected, and okPressed reads only the first
        // one.
        tree = new Tree(composite, SWT.BORDER|SWT.SINGLE);
        gridData = new GridData(GridData.FILL_BOTH);
        tree.setLayoutData(gridData);
        
        // Creates the first item - PROJECT / WORKSPACE FOLDER
        TreeItem projectItem = new TreeItem(tree, SWT.NONE);
        // if current project is not null...
        if( project != null )
           projectItem.setText(Bundle.getString(Bundle.SELECT_FROM_LBL) 
             + " '" + project.getName() + "' project" );
        else
           // otherwise shows 'workspace'
           projectItem.setText(Bundle.getString(Bundle.SELECT_FROM_LBL) 
                 + " workspace" );
        projectItem.setImage(       
          CommonEditorPlugin.getDefault()
            .getImageProvider().getImage(ImageProvider.PROJECT_IMAGE));
        // okPressed casts this data back to Integer, so every item in the tree must carry one.
        projectItem.setData( new Integer(PROJECT_FOLDER) );
        
        // Creates the second item - FILESYSTEM FOLDER
        TreeItem filesystemItem = new TreeItem(tree, SWT.NONE);
        filesystemItem.setText(Bundle.getString(Bundle.SELECT_FROM_LBL) 
        + " filesystem" );
        filesystemItem.setImage( 
          CommonEditorPlugin.getDefault()
            .getImageProvider().getImage(ImageProvider.FOLDER_IMAGE)); 
        filesystemItem.setData( new Integer(FILESYSTEM_FOLDER) );
        
        // First element is always selected
        tree.setSelection(projectItem);        
        return composite;
    }
     
    
    /* (non-Javadoc)
     * Method declared on Dialog.
     */
    protected void okPressed() {
        // With nothing selected, returnValue keeps its earlier value, which is 0 if it was never
        // set.
        if( tree.getSelectionCount() > 0 ) {
            returnValue =
                 ((Integer)tree.getSelection()[0].getData())
                                       .intValue();
        } 
        super.okPressed();
    }
    
    /**
     * Return what is selected
     * 
     * @return int PROJECT_FOLDER or FILESYSTEM_FOLDER; 0 if nothing
     */
    public int getReturnValue() {
        // Also 0 after Cancel, because only okPressed assigns this value.
        return returnValue;
    }
	
}
