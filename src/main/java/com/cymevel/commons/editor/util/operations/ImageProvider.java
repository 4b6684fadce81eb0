/*
 * Loads and caches SWT images for editor icons, keyed by a resource path resolved through this
 * class. A lookup finds or makes a cache entry holding the descriptor, and getImage builds the
 * image on first use. dispose frees every built image and empties the cache, after which lookups
 * start afresh.
 */
package com.cymevel.commons.editor.util.operations;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public class ImageProvider {

	/**
	 * The leading slash makes each id a path from the class path root rather than one relative to
	 * this class's package.
	 */
	private static final String PREFIX = "/";

	private HashMap imageMap = new HashMap();

	private static class CachedImage {
		/**
		 * Set when the entry is made; image stays null until getImage first needs it.
		 */
		ImageDescriptor descriptor;

		Image image;
	}

	/*
	 * Icon ID's
	 */
	public static final String FOLDER_IMAGE = PREFIX + "folder" + ".gif";

	public static final String PROJECT_IMAGE = PREFIX + "project" + ".gif";

	public static final String VARIABLE_IMAGE = PREFIX + "var" + ".gif";

	public static final String VARIABLE_77_IMAGE = PREFIX + "var77" + ".gif";

	public static final String VARIABLE_78_IMAGE = PREFIX + "var78" + ".gif";

	public static final String VARIABLE_88_IMAGE = PREFIX + "var88" + ".gif";

	public static final String VAR_GRP_IMAGE = PREFIX + "vargrp" + ".gif";

	public static final String PROGRAM_IMAGE = PREFIX + "program" + ".gif";

	public static final String FACTORY_PART_IMAGE = PREFIX + "fact_obj" + ".gif";

	/**
	 * Same value as FACTORY_PART_IMAGE, so both ids share one cached image.
	 */
	public static final String OBJECT_PART_IMAGE = PREFIX + "fact_obj" + ".gif";

	public static final String METHOD_IMAGE = PREFIX + "method" + ".gif";

	public static final String PARAGRAPH_IMAGE = PREFIX + "paragraph" + ".gif";

	public static final String PROCDIV_IMAGE = PREFIX + "procdiv" + ".gif";

	public static final String DATADIV_IMAGE = PREFIX + "datadiv" + ".gif";

	public static final String WORKSEC_IMAGE = PREFIX + "worksec" + ".gif";

	public static final String LINKSEC_IMAGE = PREFIX + "linksec" + ".gif";

	public static final String SCREENSEC_IMAGE = PREFIX + "screensec" + ".gif";

	public static final String FILESEC_IMAGE = PREFIX + "filesec" + ".gif";

	public static final String FILEDESC_IMAGE = PREFIX + "filedesc" + ".gif";

	public static final String ENTRY_PNT_LST_IMAGE = PREFIX + "entrypntlst" + ".gif";

	public static final String ENTRY_PNT_IMAGE = PREFIX + "entrypnt" + ".gif";

	public Image getImage(String imageId) {
		CachedImage desc = getCachedImage(imageId);
		if (desc.image == null) {
			// Built once per id, so later calls return the same Image, which dispose frees.
			desc.image = desc.descriptor.createImage();
		}
		return desc.image;
	}

	public void dispose() {
		Iterator iterator = imageMap.values().iterator();
		while (iterator.hasNext()) {
			CachedImage desc = (CachedImage) iterator.next();
			if (desc.image != null) {
				// Only images actually built are disposed.
				desc.image.dispose();
			}
		}

		imageMap.clear();
	}

	public ImageDescriptor getDescriptor(String imageId) {
		return getCachedImage(imageId).descriptor;
	}

	private CachedImage getCachedImage(String imageId) {
		CachedImage desc = (CachedImage) imageMap.get(imageId);
		if (desc == null) {
			desc = new CachedImage();
			desc.descriptor = ImageDescriptor.createFromFile(ImageProvider.class, imageId);
			// Stored even before any image exists, so getDescriptor alone also fills the cache.
			imageMap.put(imageId, desc);
		}

		return desc;
	}

}
