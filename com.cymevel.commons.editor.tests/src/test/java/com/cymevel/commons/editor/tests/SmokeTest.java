package com.cymevel.commons.editor.tests;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import com.cymevel.commons.editor.CommonEditorPlugin;

public class SmokeTest {
	@Test
	public void starts() {
		assertNotNull(CommonEditorPlugin.getDefault());
	}
}
