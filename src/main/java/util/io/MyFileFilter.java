package util.io;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of the file choosers: directories and the files ending with one extension.
 *
 */
public class MyFileFilter extends FileFilter {

	private String extension;
	private String description;

	/**
	 * Main constructor.
	 * @param extension Extension of the accepted files (".csv" for example).
	 * @param description Description of the accepted files.
	 */
	public MyFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().endsWith(this.extension);
	}

	@Override
	public String getDescription() {
		return this.description;
	}
}
