// Stand-in for SAL's sal-inf-bmc ("sal" mode) and for NuSMV ("nusmv" mode), run by stubs/sal-inf-bmc and stubs/NuSMV.
// It reads only the masking models that src/main/java/util/AlarmModel.java writes (printSALFilePM, printSALFileTM,
// printNuSMVFilePM), not the SAL or SMV languages, decides them by exhaustive search, and prints what
// util.SALRunner, util.NuSMVRunner and ui.checker.StatusChecker read back.
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModelCheckerStub {
	static final long LIMIT = 1_000_000;

	/** An IF/ELSIF (SAL) or case (NuSMV) chain: a threshold function, an alarm's state function or Masking. */
	static class Chain {
		final char kind; // 'T' threshold function or NuSMV module, 'S' alarm state function (SAL TM), 'M' Masking
		final List<Branch> branches = new ArrayList<>();
		String otherwise; // ELSE value
		BigDecimal lo, hi; // NuSMV: range of poweralpha
		Chain(char kind) { this.kind = kind; }
	}

	/** One branch: "var = state" (or time interval lo..hi) gives value, or "num <= sum of terms". */
	record Branch(String var, String state, int lo, int hi, BigDecimal num, List<String[]> terms) {}

	static class ModelError extends Exception {
		ModelError(String message) { super(message); }
	}

	// The model read
	static final Map<String, Chain> functions = new HashMap<>(); // threshold functions / NuSMV modules
	static final Map<String, Chain> stateFunctions = new LinkedHashMap<>(); // SAL TM: alarm state -> LAMBDA chain
	static final Map<String, List<String>> domains = new LinkedHashMap<>(); // alarm state variable -> values
	static final Map<String, String[]> instances = new HashMap<>(); // NuSMV: val_X -> {module, variable}
	static final Map<Integer, Object[]> timeDefs = new HashMap<>(); // SAL TM: i -> {j, d} for AlarmTimes[i] = AlarmTimes[j] + d
	static final List<String> outputs = new ArrayList<>(); // SAL: state variables in OUTPUT order
	static Set<String> states;
	static Chain masking, current;
	static String maskee, theorem; // theorem: SAL assertion name, or NuSMV's LTLSPEC
	static int timeIndexes, lineNo;
	static boolean initOnly; // NuSMV: a variable assigned by init() alone takes any value after the first state
	static Path file;

	public static void main(String[] args) throws Exception {
		long start = System.nanoTime();
		// Arguments after the property, such as -d N, are ignored, whereas sal-inf-bmc takes -d as
		// the search depth.
		boolean sal = args.length > 2 && args[0].equals("sal");
		if (args.length < 2 || !sal && !args[0].equals("nusmv")) {
			System.err.println("usage: ModelCheckerStub sal <model.sal> <property> [-d N] [-v N] | nusmv <model.smv>");
			System.exit(2);
		}
		file = Path.of(args[1]);
		List<String> lines;
		try {
			lines = Files.readAllLines(file);
		} catch (Exception e) {
			System.err.println("cannot read " + file + ": " + e);
			System.exit(1);
			return;
		}
		try {
			for (lineNo = 1; lineNo <= lines.size(); lineNo++) {
				String line = lines.get(lineNo - 1).trim();
				// Only the lines AlarmModel writes are read; any other valid SAL or SMV line is a
				// syntax error here, unlike in the real tools.
				if (!line.isEmpty() && !(sal ? salLine(line) : smvLine(line)))
					throw new ModelError("syntax error at \"" + line + "\"");
			}
			boolean complete = timeIndexes > 0 ? maskee != null && stateFunctions.keySet().containsAll(outputs)
					&& timeIndexes - timeDefs.size() == outputs.size() : !sal || domains.keySet().containsAll(outputs);
			need(theorem != null && complete, "incomplete model");
		} catch (ModelError e) {
			System.err.println((sal ? "Error: " + file + ", line " : "file " + file + ": line ") + lineNo + ": " + e.getMessage());
			System.exit(1);
		}
		if (sal && !theorem.equals(args[2])) {
			System.err.println("Error: unknown assertion " + args[2]);
			System.exit(1);
		}
		// The answer comes from trying every combination of one state, or of start times, not from
		// the real tools' search over executions.
		String result = sal && timeIndexes > 0 ? totalMasking() : partialMasking(sal);
		System.out.print(result);
		if (sal)
			System.err.printf(Locale.ROOT, "%.3f%n", (System.nanoTime() - start) / 1e9);
	}

	// Reading

	static final String SAL_ID = "[A-Za-z][A-Za-z0-9_?]*", SMV_ID = "[A-Za-z_][A-Za-z0-9_$#-]*", NUM = "[0-9]+(?:\\.[0-9]+)?(?:E-?[0-9]+)?";
	static Matcher m;

	/** Whether the line matches the regex, in which ID stands for a SAL identifier and SMV for a NuSMV one. */
	static boolean is(String line, String regex) {
		m = Pattern.compile(regex.replace("ID", "(?:" + SAL_ID + ")").replace("SMV", "(?:" + SMV_ID + ")")).matcher(line);
		return m.matches();
	}

	static void need(boolean condition, String message) throws ModelError {
		if (!condition)
			throw new ModelError(message);
	}

	static String state(String name) throws ModelError {
		need(states != null && states.contains(name), "unknown state " + name);
		return name;
	}

	static String variable(String name) throws ModelError {
		need(domains.containsKey(name) || outputs.contains(name), "unknown variable " + name);
		return name;
	}

	static Chain open(char kind) throws ModelError {
		need(current == null && theorem == null, "misplaced definition");
		return current = new Chain(kind);
	}

	static void inside(char kind) throws ModelError {
		need(current != null && current.kind == kind, "misplaced line");
	}

	/** Adds a branch to the chain being read; first: whether it is an IF (null for NuSMV's case). */
	static void branch(char kind, Boolean first, Branch b) throws ModelError {
		inside(kind);
		need(first == null || first == current.branches.isEmpty(), "IF and ELSIF out of order");
		current.branches.add(b);
	}

	static void close(char kind, String value) throws ModelError {
		inside(kind);
		current.otherwise = value;
		current = null;
	}

	/** Masking terms "F?(XState)" (SAL, "(ti)" after the state in TM) or "val_X.poweralpha" (NuSMV). */
	static List<String[]> terms(String text, boolean sal) throws ModelError {
		List<String[]> terms = new ArrayList<>();
		for (String term : text.split(" \\+ ", -1)) {
			if (sal) {
				need(is(term, "(ID)\\((ID)(\\(ti\\))?\\)") && (m.group(3) != null) == (timeIndexes > 0), "syntax error in \"" + text + "\"");
				need(functions.containsKey(m.group(1)), "unknown function " + m.group(1));
				terms.add(new String[] { m.group(1), variable(m.group(2)) });
			} else {
				need(is(term, "(SMV)\\.poweralpha") && instances.containsKey(m.group(1)), "syntax error in \"" + text + "\"");
				terms.add(instances.get(m.group(1)));
			}
		}
		return terms;
	}

	static boolean salLine(String line) throws ModelError {
		boolean tm = timeIndexes > 0;
		if (is(line, "ID : CONTEXT =|BEGIN|INITIALIZATION|DEFINITION|END;?|Alarms : MODULE =|OUTPUT AlarmTimes : TIMEARRAY|"
				+ "OUTPUT Masking : (BOOLEAN|TIMEINDEXtoBOOL)|(TIME|POWERALPHA|TIMEARRAY|TIMEINDEXtoSTATE|TIMEINDEXtoBOOL) +: TYPE = .*;( % in seconds)?"))
			return true;
		if (is(line, "ALARMSTATE +: TYPE = \\{(ID(?:, ID)*)\\};"))
			states = new LinkedHashSet<>(Arrays.asList(m.group(1).split(", ")));
		else if (is(line, "TIMEINDEX +: TYPE = \\[1\\.\\.([0-9]+)\\];"))
			timeIndexes = Integer.parseInt(m.group(1));
		else if (is(line, "(IDThreshold\\?)\\(MaskerState : ALARMSTATE\\): POWERALPHA ="))
			functions.put(m.group(1), open('T'));
		else if (is(line, "(IF|ELSIF) +MaskerState = (ID) THEN (" + NUM + ")"))
			branch('T', m.group(1).equals("IF"), new Branch(null, state(m.group(2)), 0, 0, new BigDecimal(m.group(3)), null));
		else if (is(line, "ELSE +(" + NUM + ") ENDIF;"))
			close('T', m.group(1));
		else if (is(line, "OUTPUT (IDState) : (ALARMSTATE|TIMEINDEXtoSTATE)") && m.group(2).length() > 10 == tm)
			outputs.add(m.group(1));
		else if (is(line, "(ID) IN \\{X: ALARMSTATE \\| X = (ID(?: OR X = ID)*)\\};")) {
			List<String> values = new ArrayList<>();
			for (String v : m.group(2).split(" OR X = "))
				values.add(state(v));
			domains.put(variable(m.group(1)), values);
		} else if (is(line, "AlarmTimes\\[([0-9]+)\\] += +AlarmTimes\\[([0-9]+)\\] \\+ (" + NUM + ");")) {
			int i = Integer.parseInt(m.group(1)), j = Integer.parseInt(m.group(2));
			need(j >= 1 && j < i && i <= timeIndexes && !timeDefs.containsKey(i), "bad time index");
			timeDefs.put(i, new Object[] { j, new BigDecimal(m.group(3)) });
		} else if (is(line, "(ID) = LAMBDA \\(ti : TIMEINDEX\\) :") && !m.group(1).equals("Masking"))
			stateFunctions.put(variable(m.group(1)), open('S'));
		else if (is(line, "LET TheTime : REAL = AlarmTimes\\[ti\\] IN"))
			inside('S');
		else if (is(line, "(IF|ELSIF) +TheTime >= AlarmTimes\\[([0-9]+)\\] AND TheTime < AlarmTimes\\[([0-9]+)\\] THEN (ID)")) {
			int lo = Integer.parseInt(m.group(2)), hi = Integer.parseInt(m.group(3));
			need(lo >= 1 && hi <= timeIndexes, "time index out of TIMEINDEX");
			branch('S', m.group(1).equals("IF"), new Branch(null, state(m.group(4)), lo, hi, null, null));
		} else if (is(line, "ELSE +Alarm0 ENDIF;"))
			close('S', "Alarm0");
		else if (is(line, "Masking =( LAMBDA \\(ti : TIMEINDEX\\) :)?") && (m.group(1) != null) == tm)
			masking = open('M');
		else if (is(line, "LET TheState : ALARMSTATE = (ID)\\(ti\\) IN")) {
			inside('M');
			maskee = variable(m.group(1));
		} else if (is(line, "(IF|ELSIF) +(ID) = (ID) THEN (" + NUM + ") <= \\((.*)\\)")) {
			String var = tm ? maskee : m.group(2);
			need(tm ? m.group(2).equals("TheState") && maskee != null : domains.containsKey(var), "bad condition");
			branch('M', m.group(1).equals("IF"), new Branch(var, state(m.group(3)), 0, 0, new BigDecimal(m.group(4)), terms(m.group(5), true)));
		} else if (is(line, "ELSE TRUE ENDIF;"))
			close('M', "TRUE");
		else if (is(line, "(ID) : THEOREM Alarms \\|- G\\(NOT\\((Masking|FORALL \\(ti : TIMEINDEX\\) : Masking\\(ti\\))\\)\\);")
				&& m.group(2).length() > 7 == tm && masking != null && current == null)
			theorem = m.group(1);
		else
			return false;
		return true;
	}

	static boolean smvLine(String line) throws ModelError {
		if (is(line, "VAR|ASSIGN|case|esac;|MODULE main|Masking : boolean;"))
			return true;
		if (is(line, "MODULE (SMV)\\(MaskerState\\)"))
			functions.put(m.group(1), open('T'));
		else if (is(line, "poweralpha : ([0-9]+)\\.\\.([0-9]+);")) {
			inside('T');
			current.lo = new BigDecimal(m.group(1));
			current.hi = new BigDecimal(m.group(2));
		} else if (is(line, "(init\\(poweralpha\\)|poweralpha) :=")) {
			need(current != null && current.lo != null, "poweralpha undeclared");
			initOnly |= m.group(1).startsWith("init");
		}
		else if (is(line, "\\(MaskerState = (SMV)\\) : (-?[0-9]+);"))
			branch('T', null, new Branch(null, m.group(1), 0, 0, range(m.group(2)), null));
		else if (is(line, "TRUE : (-?[0-9]+);"))
			close('T', range(m.group(1)).toString());
		else if (is(line, "(SMV) : \\{(SMV(?:, SMV)*)\\};")) {
			need(current == null && masking == null, "misplaced declaration");
			domains.put(m.group(1), Arrays.asList(m.group(2).split(", ")));
		} else if (is(line, "(SMV) : (SMV)\\((SMV)\\);")) {
			need(functions.containsKey(m.group(2)) && domains.containsKey(m.group(3)), "unknown module or variable");
			instances.put(m.group(1), new String[] { m.group(2), m.group(3) });
		} else if (is(line, "(init\\(Masking\\)|Masking) :=")) {
			masking = open('M');
			initOnly |= m.group(1).startsWith("init");
		}
		else if (is(line, "\\((SMV) = (SMV)\\) : (-?[0-9]+) <= (.*);")) {
			need(domains.containsKey(m.group(1)) && domains.get(m.group(1)).contains(m.group(2)), "unknown variable or value");
			branch('M', null, new Branch(m.group(1), m.group(2), 0, 0, new BigDecimal(m.group(3)), terms(m.group(4), false)));
		} else if (is(line, "TRUE: TRUE;"))
			close('M', "TRUE");
		else if (is(line, "LTLSPEC G !Masking") && masking != null && current == null)
			theorem = line;
		else
			return false;
		return true;
	}

	static BigDecimal range(String value) throws ModelError {
		BigDecimal v = new BigDecimal(value);
		need(current != null && current.lo != null && v.compareTo(current.lo) >= 0 && v.compareTo(current.hi) <= 0,
				"cannot assign value " + value + " to variable poweralpha of range " + (current == null ? "?" : current.lo + ".." + current.hi));
		return v;
	}

	// Deciding

	/** Value of the chain for the state given (threshold functions, NuSMV modules). */
	static BigDecimal threshold(String function, String state) {
		Chain c = functions.get(function);
		for (Branch b : c.branches)
			if (b.state().equals(state))
				return b.num();
		return new BigDecimal(c.otherwise);
	}

	/** Masking for the maskee's state, the maskers' states given by the function. */
	static boolean masked(java.util.function.Function<String, String> stateOf) {
		for (Branch b : masking.branches)
			if (stateOf.apply(b.var()).equals(b.state())) {
				BigDecimal sum = BigDecimal.ZERO;
				for (String[] t : b.terms())
					sum = sum.add(threshold(t[0], stateOf.apply(t[1])));
				return b.num().compareTo(sum) <= 0;
			}
		return true;
	}

	/** Number of combinations, or exits saying there are too many to try. */
	static long product(Collection<? extends Collection<?>> sets) {
		BigInteger n = BigInteger.ONE;
		for (Collection<?> s : sets)
			n = n.multiply(BigInteger.valueOf(s.size()));
		// The real checkers have no such cap; here more than LIMIT combinations ends the run with
		// exit status 3 and no result.
		if (n.compareTo(BigInteger.valueOf(LIMIT)) > 0) {
			System.err.println("Not searched: " + n + " combinations to try, more than " + LIMIT + ".");
			System.exit(3);
		}
		return n.longValue();
	}

	static String partialMasking(boolean sal) {
		List<String> vars = new ArrayList<>(sal ? outputs : domains.keySet());
		List<List<String>> values = new ArrayList<>();
		for (String v : vars) { // silent maskers (Alarm0) first: a counterexample keeps only the maskers it needs sounding
			values.add(new ArrayList<>(domains.get(v)));
			values.get(values.size() - 1).sort(Comparator.comparing(value -> !value.equals("Alarm0")));
		}
		long n = product(values);
		int[] at = new int[vars.size()];
		for (long k = 0; k < n; k++) {
			Map<String, String> assignment = new HashMap<>();
			for (int i = 0; i < at.length; i++)
				assignment.put(vars.get(i), values.get(i).get(at[i]));
			if (masked(assignment::get) || initOnly) { // initOnly: Masking, or a threshold, may be anything in a next state
				StringBuilder out = new StringBuilder(sal ? "Counterexample:\nStep 0:\n" : "-- specification G !Masking is false\n"
						+ "-- as demonstrated by the following execution sequence\nTrace Type: Counterexample\n  -> State: 1.1 <-\n");
				for (String v : vars)
					out.append(sal ? "" : "  ").append(v).append(" = ").append(assignment.get(v)).append('\n');
				return out.append(sal ? "Masking = true\n" : "  Masking = TRUE\n").toString();
			}
			for (int i = at.length - 1; i >= 0 && ++at[i] == values.get(i).size(); i--)
				at[i] = 0;
		}
		if (sal)
			System.err.println(n + " combinations tried.");
		return sal ? "proved.\n" : "-- specification G !Masking is true\n";
	}

	static String totalMasking() {
		// Each AlarmTimes that INITIALIZATION leaves undefined is an alarm's start: offsets of the others from it
		int[] root = new int[timeIndexes + 1];
		BigDecimal[] offset = new BigDecimal[timeIndexes + 1];
		List<Integer> starts = new ArrayList<>();
		for (int i = 1; i <= timeIndexes; i++) {
			Object[] d = timeDefs.get(i);
			if (d == null)
				starts.add(i);
			root[i] = d == null ? i : root[(Integer) d[0]];
			offset[i] = d == null ? BigDecimal.ZERO : offset[(Integer) d[0]].add((BigDecimal) d[1]);
		}
		int maskeeStart = starts.get(outputs.indexOf(maskee));
		// The maskee starts at 0; each other alarm at every start putting one of its times on one of the maskee's
		List<Set<BigDecimal>> candidates = new ArrayList<>();
		for (int s : starts) {
			Set<BigDecimal> c = new LinkedHashSet<>();
			for (int i = 1; i <= timeIndexes; i++)
				for (int j = 1; j <= timeIndexes; j++)
					if (root[i] == maskeeStart && root[j] == s)
						c.add(s == maskeeStart ? BigDecimal.ZERO : offset[i].subtract(offset[j]).stripTrailingZeros());
			candidates.add(c);
		}
		long n = product(candidates);
		List<List<BigDecimal>> lists = new ArrayList<>();
		for (Set<BigDecimal> c : candidates)
			lists.add(new ArrayList<>(c));
		int[] at = new int[starts.size()];
		BigDecimal[] time = new BigDecimal[timeIndexes + 1];
		for (long k = 0; k < n; k++) {
			for (int i = 1; i <= timeIndexes; i++)
				time[i] = lists.get(starts.indexOf(root[i])).get(at[starts.indexOf(root[i])]).add(offset[i]);
			boolean all = true;
			for (int ti = 1; ti <= timeIndexes && all; ti++) {
				BigDecimal t = time[ti];
				all = masked(var -> {
					for (Branch b : stateFunctions.get(var).branches)
						if (t.compareTo(time[b.lo()]) >= 0 && t.compareTo(time[b.hi()]) < 0)
							return b.state();
					return "Alarm0";
				});
			}
			if (all) {
				BigDecimal min = Arrays.stream(time, 1, time.length).min(BigDecimal::compareTo).get();
				StringBuilder out = new StringBuilder("Counterexample:\nStep 0:\n");
				for (int i = 1; i <= timeIndexes; i++)
					out.append("AlarmTimes[").append(i).append("] = ").append(fraction(time[i].subtract(min))).append('\n');
				return out.append("Masking = true\n").toString();
			}
			for (int i = at.length - 1; i >= 0 && ++at[i] == lists.get(i).size(); i--)
				at[i] = 0;
		}
		System.err.println(n + " combinations tried.");
		return "proved.\n";
	}

	/** A nonzero value as p/q, as SAL writes rationals. */
	static String fraction(BigDecimal v) {
		if (v.signum() == 0)
			return "0";
		BigInteger p = v.scale() > 0 ? v.unscaledValue() : v.toBigInteger(), q = BigInteger.TEN.pow(Math.max(v.scale(), 0));
		BigInteger g = p.gcd(q);
		return p.divide(g) + "/" + q.divide(g);
	}
}
