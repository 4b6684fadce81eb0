/*
 * Checks that outline fragments, variable declarations and the image provider yield 16 by 16
 * icons, and that the provider caches one Image per key until it is disposed. Fragment and
 * variable images are compared by identity with the images of the plug-in's shared provider.
 */
package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.*;

import org.eclipse.swt.graphics.Image;
import org.junit.jupiter.api.Test;

import com.cymevel.commons.editor.CommonEditorPlugin;
import com.cymevel.commons.editor.util.IsFragment;
import com.cymevel.commons.editor.util.VarDecl;
import com.cymevel.commons.editor.util.operations.ImageProvider;

/** Job 6: outline and dialog icons load from the plug-in's own files. */
public class ImagesTest {

	/** The platform's missing-image picture is not 16 pixels wide; the shipped icons are. */
	private static void assertShipped(Image image) {
		assertNotNull(image);
		assertEquals(16, image.getBounds().width);
		assertEquals(16, image.getBounds().height);
	}

	@Test
	public void everyFragmentTypeAndVariableKindHasItsIcon() {
		ImageProvider provider = CommonEditorPlugin.getDefault().getImageProvider();
		// Fifteen fragment types are each expected to have an icon. VARIABLE is not in the list
		// because a plain variable fragment has no image, and CLASS reuses the program icon.
		int[] types = { IsFragment.PROGRAM, IsFragment.CLASS, IsFragment.FACTORY_PART, IsFragment.OBJECT_PART, IsFragment.METHOD_PART,
				IsFragment.PROC_DIV, IsFragment.DATA_DIV, IsFragment.WORK_SEC, IsFragment.LINK_SEC, IsFragment.SCREEN_SEC,
				IsFragment.FILE_SEC, IsFragment.FILE_DESC, IsFragment.PARAGRAPH, IsFragment.ENTRY_PNT_LST, IsFragment.ENTRY_PNT };
		for (int type : types)
			assertShipped(new IsFragment(null, type, "F", 1, 1).getImage());
		assertSame(provider.getImage(ImageProvider.PROGRAM_IMAGE), new IsFragment(null, IsFragment.CLASS, "C", 1, 1).getImage());
		assertNull(new IsFragment(null, IsFragment.VARIABLE, "V", 1, 1).getImage());

		String[] expected = { ImageProvider.VARIABLE_77_IMAGE, ImageProvider.VARIABLE_78_IMAGE, ImageProvider.VARIABLE_88_IMAGE,
				ImageProvider.VARIABLE_IMAGE, ImageProvider.VARIABLE_IMAGE, ImageProvider.VAR_GRP_IMAGE };
		// Levels 77, 78 and 88 each get their own icon. Elementary items with picture X or usage
		// comp get the plain variable icon. A level 1 item with no picture, usage or value gets
		// the group icon.
		VarDecl[] vars = { new VarDecl(null, "A", 1, null, 77, null, "9", null, null, false, false), VarDecl.get78VarDecl(null, "B", 2, "1"),
				VarDecl.get88VarDecl(null, "C", 3, null, 88, "1", false), new VarDecl(null, "D", 4, null, 5, null, "X", null, null, false, false),
				new VarDecl(null, "E", 5, null, 5, null, null, "comp", null, false, false), new VarDecl(null, "F", 6, null, 1, null, null, null, null, false, false) };
		for (int i = 0; i < vars.length; i++) {
			assertShipped(vars[i].getImage());
			assertSame(provider.getImage(expected[i]), vars[i].getImage());
		}
		assertShipped(provider.getImage(ImageProvider.FOLDER_IMAGE));
		assertShipped(provider.getImage(ImageProvider.PROJECT_IMAGE));
	}

	@Test
	public void imagesAreCachedUntilDisposed() {
		// This is a private provider, so disposing it cannot dispose images held by the plug-in's
		// shared provider.
		ImageProvider provider = new ImageProvider();
		Image image = provider.getImage(ImageProvider.FOLDER_IMAGE);
		assertSame(image, provider.getImage(ImageProvider.FOLDER_IMAGE));
		assertNotSame(image, provider.getImage(ImageProvider.PROJECT_IMAGE));
		provider.dispose();
		assertTrue(image.isDisposed());
		// After dispose, the same key loads a new image rather than returning the disposed one.
		Image fresh = provider.getImage(ImageProvider.FOLDER_IMAGE);
		assertFalse(fresh.isDisposed());
		assertNotSame(image, fresh);
		// The second dispose releases the image loaded after the first one.
		provider.dispose();
	}
}
