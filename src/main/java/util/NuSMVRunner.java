package util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import ui.checker.StatusChecker;
import ui.checker.StatusChecker.StatusEnum;

/**
 * Runs NuSMV on a model written by {@link AlarmModel#printNuSMVFilePM} and reads its answer.
 */
public class NuSMVRunner {

	/**
	 * Run NuSMV on a model file.
	 *
	 * @param nusmv_path Path of the NuSMV program
	 * @param pathFile Path of the *.smv model file
	 * @return status information on results: CounterExampleFound (the output as message) when the
	 * specification is false, NoMasking when it is true, ErrorOutput otherwise; the time in seconds
	 * @throws IOException when NuSMV cannot be started or read
	 * @throws InterruptedException when interrupted while waiting for NuSMV
	 */
	public static StatusChecker runNuSMV(Path nusmv_path, Path pathFile) throws IOException, InterruptedException {
		long start = System.nanoTime();
		// Error output is merged into standard output, so one stream is read and NuSMV errors end
		// up in the message.
		Process process = new ProcessBuilder(nusmv_path.toString(), pathFile.toString()).redirectErrorStream(true).start();
		// read all before waiting, so that a long output cannot block NuSMV
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		StatusChecker res = new StatusChecker();
		res.setMessage(output);
		// "is false" is checked first, so output holding both answers counts as a counterexample.
		// Output with neither answer, such as a parse error, is ErrorOutput.
		if (output.contains("is false")) {
			res.setStatus(StatusEnum.CounterExampleFound);
		} else if (output.contains("is true")) {
			res.setStatus(StatusEnum.NoMasking);
		} else {
			res.setStatus(StatusEnum.ErrorOutput);
		}
		// The time covers start-up, reading and waiting. For example, 2.5e9 ns gives 2.5 s.
		res.setTime((System.nanoTime() - start) / 1e9);
		return res;
	}
}
