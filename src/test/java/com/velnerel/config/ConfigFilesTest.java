package com.velnerel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DataDicUtil's line rules and ZipFileUtility.unZip, which the update check rests on. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFilesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void configLinesAreKeyBarValueSplitOnCrLf() throws Exception {
		DataDicUtil.mConfigStr = null;
		DataDicUtil.mConfigFullPath = write("a.conf", "# 注释\r\nA-X|1\r\nA-Y|2|extra\r\nA-Z|\r\nA-X|3\r\n").getPath();
		// the first lookup loads the file and answers from it
		assertEquals("3", DataDicUtil.getValueFromPDAConfig("A-X"));
		assertEquals("2", DataDicUtil.getValueFromPDAConfig("A-Y"));
		assertNull(DataDicUtil.getValueFromPDAConfig("A-Z"));
		assertNull(DataDicUtil.getValueFromPDAConfig("# 注释"));

		DataDicUtil.ReadTxtFile(write("b.conf", "A-X|1\nA-Y|2\n").getPath());
		assertNull(DataDicUtil.getValueFromPDAConfig("A-Y"));
	}

	@Test
	public void unZipUnpacksEveryEntryAndFailsOnAMissingOrBrokenZip() throws Exception {
		File zip = new File(folder.getRoot(), "c.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("GD_PDA_CONFIG.conf"));
		out.write("A-X|1\r\n".getBytes(StandardCharsets.UTF_8));
		out.putNextEntry(new ZipEntry("sub/b.txt"));
		out.close();
		File target = folder.newFolder("out");
		assertTrue(ZipFileUtility.unZip(zip.getPath(), target.getPath()));
		assertEquals("A-X|1\r\n", new String(Files.readAllBytes(new File(target, "GD_PDA_CONFIG.conf").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(target, "sub/b.txt").isFile());

		assertFalse(ZipFileUtility.unZip(new File(folder.getRoot(), "none.zip").getPath(), target.getPath()));
		assertFalse(ZipFileUtility.unZip(write("broken.zip", "not a zip").getPath(), target.getPath()));
	}
}
