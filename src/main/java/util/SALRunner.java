package util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

import ui.MainWindow;
import ui.checker.StatusChecker;
import ui.checker.StatusChecker.StatusEnum;

/**
 * Runs sal-inf-bmc through bash (a Cygwin login shell on Windows) and turns what it prints into a
 * StatusChecker.
 */
public class SALRunner {
	
	/**
	 * Get the UNIX path in the Cygwin shell.
	 * 
	 * @param cygwinBash
	 * @param path
	 * @return the path in UNIX format on Windows (use the cygpath command), the same path otherwise
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public static String getCYGWINPath(String cygwinBash, String path) 
			throws IOException, InterruptedException {
		// Only Windows paths need translating; on any other system the path is returned unchanged.
		if (System.getProperty("os.name").startsWith("Windows")) {
			Runtime runtime = Runtime.getRuntime();
			String retour = "";
			
			// try to read the output
        	Process process = runtime.exec(quoteString(cygwinBash) 
        			+ " --login -c "
        			+ quoteString("cygpath -u " + singleQuoteString(path)));
        	// The login shell may print other lines first, so the last line is taken as the path;
        	// empty output gives one empty line, so "" is returned.
        	String[] lines = readAll(process).split("\n");
			retour = lines[lines.length - 1];
			return retour;
		} else {
			return path;
		}
	}

	/**
	 * Run INFBMC through the SAL-tool shell
	 * 
	 * @param cygwinBash Path of bash in cygwin
	 * @param salPath Full path of the sal-inf-bmc program (unix format)
	 * @param model Full path of *.sal file (unix format)
	 * @param property property to check
	 * @param depth depth for k-induction (default = 0)
	 * @param verbosity level of verbosity (default = 3)
	 * @return status information on results
	 * @throws IOException 
	 * @throws InterruptedException 
	 */
	public static StatusChecker runSALINFBMC(String cygwinBash, String salPath, String model, 
			String property, int depth, int verbosity, String outFile, String errFile) 
					throws IOException, InterruptedException {
		
		Runtime runtime = Runtime.getRuntime();
		String command = "", message = "";
		// On Windows every file path is passed through cygpath before being put into the command
		// line.
		if (System.getProperty("os.name").startsWith("Windows")) {
			String[] commandCYGWin = { 
					quoteString(cygwinBash),
					"-l",
					"-c",
					getSALCommand(
							getCYGWINPath(cygwinBash, salPath),
							getCYGWINPath(cygwinBash, model), property, 
							depth, 
							verbosity, 
							getCYGWINPath(cygwinBash, outFile),
							getCYGWINPath(cygwinBash, errFile))
					};
			// try to read the output
			Process process = runtime.exec(commandCYGWin);
			message = readAll(process);
		} else {
			// Elsewhere the paths are used exactly as given.
			command = getSALCommand(salPath, model, property, depth, verbosity,
					outFile, errFile);
			String[] commandUnix = { 
					"bash", "-c", command
			};	
			// try to read the output
			Process process = runtime.exec(commandUnix);
			message = readAll(process);
		}
		

		
		return getResultsFromOutput(message, errFile);
	}
	
	/**
	 * Read the whole output of the process, then wait for its end: a long output cannot block it.
	 * @param process the process started
	 * @return its output, a newline after each line
	 */
	private static String readAll(Process process) throws IOException, InterruptedException {
		// The tool's stderr goes to errFile through the command line, so only stdout is read here.
		String message = "", line;
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			while((line = out.readLine()) != null) {
				message += line + "\n";
			}
		}
		process.waitFor();
		return message;
	}
	
	public static StatusChecker runSALINFBMC(String cygwinBash, String salPath,
			String model, String property) throws IOException, InterruptedException {
		// Defaults: depth 0, verbosity 3, with the .out and .err files beside the model, e.g.
		// m.sal gives m.sal.out and m.sal.err.
		return runSALINFBMC(cygwinBash, salPath, model, property, 0, 3, model+".out", model+".err");
	}
	
	/**
	 * Add quote to a string ("string")
	 * @param toQuote the string to quote
	 * @return quote string
	 */
	private static String quoteString(String toQuote) {
		return "\"" + toQuote + "\"";
	}
	
	// single quotes inside the string are escaped for the shell
	private static String singleQuoteString(String toQuote) {
		// Each ' becomes '\'' (close, escaped quote, reopen), e.g. it's gives 'it'\''s'; a null
		// argument becomes 'null'.
		return "'" + String.valueOf(toQuote).replace("'", "'\\''") + "'";
	}
	
	/**
	 * Get the command to execute in the shell
	 * 
	 * @param salPath sal-inf-bmc program to execute
	 * @param model model to run
	 * @param property property to check
	 * @param depth deepth of search
	 * @param verbosity verbosity of outputs
	 * @return the command to execute in the shell
	 */
	private static String getSALCommand(String salPath, String model, String property, int depth,
			int verbosity, String outFile, String errFile) {
		// Produces e.g. 'sal' 'm.sal' 'p' -d 0 -v 3 2> 'm.err' | tee 'm.out'; stdout goes both to
		// outFile and to the process output, stderr only to errFile.
		return singleQuoteString(salPath)
				+ " "
				+ singleQuoteString(model)
				+ " "
				+ singleQuoteString(property)
				+ " -d " + Integer.toString(depth)
				+ " -v " + Integer.toString(verbosity)
				+ " 2> " + singleQuoteString(errFile)
				+ " | tee " + singleQuoteString(outFile);
	}
	
	/**
	 * Take as input ouput of program sal-inf-bmc and return solution to store and to look for
	 * 
	 * @param output output of sal-inf-bmc
	 * @return a StatusChecker with status, message and time
	 */
	private static StatusChecker getResultsFromOutput(String output, String errFile ) {
		// Empty stdout means failure, and the cause is looked for in the last line of errFile;
		// otherwise the status comes from stdout and the time from errFile.
		StatusChecker res = new StatusChecker();
		if(output.isEmpty()) {
			// an error occured
			// TODO check why !
			res.setStatus(StatusEnum.ErrorOutput);
			res.setTime(-1.0);
			File fErr = new File(errFile);
			BufferedReader br;
			try {
				br = new BufferedReader(new FileReader(fErr));
			} catch (FileNotFoundException e) {
				res.setStatus(StatusEnum.ErrorErrFile);
				res.setTime(-1.0);
				return res;
			}
			String strLine, lastLine = "";
			try {
				while ((strLine = br.readLine()) != null)   {
					// save last line. The line contains sometimes the location of parsing error
					lastLine = strLine;
				} 
				br.close();
			} catch (IOException e1) {
				res.setStatus(StatusEnum.ErrorErrFile);
				res.setTime(-1.0);
				return res;
			}
			
			// The first matching text wins; if none matches, the status stays ErrorOutput; the
			// time stays -1.0 either way.
			if (lastLine.contains("Out of Memory") ) {
				res.setStatus(StatusEnum.ErrorMemoryHeap);
			} else if(lastLine.contains("segmentation")) {
				res.setStatus(StatusEnum.ErrorSegmentation);
			} else if(lastLine.contains("line")) {
				res.setStatus(StatusEnum.ErrorParseSAL);
			}
			try {
				br.close();
			} catch (IOException e) {
				res.setStatus(StatusEnum.ErrorErrFile);
				res.setTime(-1.0);
			}
			return res;
		} else {
			// split drops trailing empty strings, so "a\nb\nc\nd\n" counts 4 lines and gives
			// CounterExampleFound, while 3 or fewer give NoMasking.
			if(output.split("\n").length > 3) {
				res.setStatus(StatusEnum.CounterExampleFound);
			} else {
				res.setStatus(StatusEnum.NoMasking);
			}

		}
		// Get time of computation
		File fErr = new File(errFile);
		BufferedReader br;
		try {
			// An unreadable errFile replaces the status found above with ErrorErrFile.
			br = new BufferedReader(new FileReader(fErr));
		} catch (FileNotFoundException e) {
			res.setStatus(StatusEnum.ErrorErrFile);
			res.setTime(-1.0);
			return res;
		}
		String strLine, lastLine = "";
		try {
			while ((strLine = br.readLine()) != null)   {
				// save last line where time is supposed to be
				lastLine = strLine;
			} 
			br.close();
		} catch (IOException e) {
			res.setStatus(StatusEnum.ErrorErrFile);
			res.setTime(-1.0);
			return res;
		}
		// The message is set only on this path, never on the error paths.
		res.setMessage(output);
		// save results in result
		res.setTime(MainWindow.toDoubleFromText(lastLine));
		return res;
	}
}
