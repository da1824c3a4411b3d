/*
 * Holds the state of one model-checking run and turns its text into a Configuration when a
 * counterexample was found. The state is a StatusEnum, an elapsed time and a message text. Callers
 * set status, time and message as the run goes on. getCounterExample then scans the message for
 * key=value lines and maps the values to alarms of the Library and their tone indexes or start
 * times. From these it builds one ConfigurationOfOneAlarm per alarm. The partial-masking paths and
 * the SAL total-masking path read the Library, so it must be set through the first constructor or
 * setLibrary before they can give a result.
 */
package ui.checker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Alarm;
import model.Event;
import model.Library;
import model.configuration.Configuration;
import model.configuration.ConfigurationOfOneAlarm;

import ui.MainWindow;

import util.AlarmModel;

public class StatusChecker {
    /**
     * Starts as Checking; getCounterExample parses the message only when this is
     * CounterExampleFound.
     */
    private StatusEnum status;
    private double time;
    private String message;
    /**
     * Read only by getCounterExample, where a non-null value is returned before any parsing; both
     * constructors leave it null.
     */
    private Configuration configuration;
    private Library library;

    /**
     * A new run starts in Checking state with zero time and an empty message.
     */
    public StatusChecker(Library library){
        this.status=StatusEnum.Checking;
        this.time=0;
        this.message="";
        this.configuration = null;
        this.library = library;
    }
    /**
     * Same start state, but with no Library, so setLibrary is needed before a counterexample can
     * be parsed.
     */
    public StatusChecker() {
        this.status=StatusEnum.Checking;
        this.time=0;
        this.message="";
        this.configuration = null;
    }

    public void setTime(double time) {
        this.time=time;
    }

    public void setLibrary(Library library) {
        this.library = library;
    }

    public double getTime(){
        return this.time;
    }

    public String getMessage(){
        return this.message;
    }

    public void setMessage(String message){
        this.message=message;
    }
    /**
     * Returns null unless the status is CounterExampleFound, and also for NuSMV total masking and
     * for any other checker and analysis pair. From each line only the text between the first and
     * a second '=' is kept as the value.
     */
    public Configuration getCounterExample(ModelChecker modelChecker, TypeAnalysis typeAnalysis, Alarm alarmAnalyzed){
        if(this.configuration!=null)
            return this.configuration;
        if(this.status!=StatusEnum.CounterExampleFound)
            return null;
        try{
            // For SAL partial masking, each line whose key contains State names one alarm and the
            // tone index picked for it.
            if(modelChecker == ModelChecker.SAL &&  typeAnalysis== TypeAnalysis.PartialMasking){//Masking parcial con SAL
                String[] lines = this.message.split("\n");
                List<String> states = new ArrayList<>();
                for(String c: lines){
                    String[] results = c.split("=");
                    // Requiring a second split part skips lines without '=' and lines with nothing
                    // after it, since split drops trailing empty strings.
                    if(results.length>1 && results[0].contains("State")){
                        states.add(results[1]);
                    }
                }

                // Keyed by alarm, so if one alarm shows up on several State lines, the last one
                // read wins.
                Map<Alarm,Integer> alarmTimesIndex=new HashMap<>();
                for(String v: states){
                    String[] alarmindex = v.split("_");
                    // Three parts means a value like Alarm_Fire_3, where the middle part is the
                    // alarm name and the last part is the index.
                    if(alarmindex.length==3){
                        alarmTimesIndex.put(this.library.getAlarmByName(alarmindex[1]),Integer.parseInt(alarmindex[2]));
                    }
                    else if(alarmindex[alarmindex.length-1].contains("Alarm0")){
                        continue;
                    }
                    else{
                        // Names that contain underscores are rebuilt instead. For example,
                        // Alarm_Fire_Bell_2 loses Alarm_, its trailing _2 and any whitespace,
                        // which gives the name Fire_Bell with index 2. Names the Library does not
                        // return are skipped.
                        int index =Integer.parseInt(alarmindex[alarmindex.length-1]);
                        String namereal =v.replaceAll("Alarm_","");
                        namereal=replaceLast(namereal,"_[0-9]+","").replaceAll("\\s","");
                        Alarm a = this.library.getAlarmByName(namereal);
                        if(a!=null)
                            alarmTimesIndex.put(a,index);
                    }
                }
                //Ahora tenemos de cada alarma seleccionada, la durada que tiene de tiempo antes del inicio del ataque
                double totalTime=0;
                Event event = null;
                Map<Alarm, Double> startAttack = new HashMap<>();
                for(Map.Entry<Alarm,Integer> e: alarmTimesIndex.entrySet()){
                    Alarm alarm = e.getKey();
                    int index=e.getValue();
                    // The parsed index is read as one-based, hence index-1, and ti is the start
                    // time of that tone.
                    double ti= alarm.getStartTimeOfTone(index-1);
                    // The tone at the same position of the analysed alarm, or of a copy of it,
                    // becomes the single event to mask.
                    if(alarm.isACopyOrEqualsTo(alarmAnalyzed))
                        event = alarm.get(index-1);
                    startAttack.put(alarm, ti);
                    // totalTime ends as the latest of these start times, or 0 when no alarm was
                    // parsed.
                    totalTime=Math.max(totalTime,ti);
                }

                //Construiremos la configuration
                Configuration c = new Configuration(this.library);

                for(Map.Entry<Alarm,Double> e:startAttack.entrySet()){
                    Alarm a =e.getKey();
                    double ti=e.getValue();
                    // Each alarm gets totalTime - ti. For example, tones starting at 2.0 and 5.0
                    // give totalTime 5.0 and values 3.0 and 0.0, so the alarm whose tone starts
                    // earliest gets the largest value.
                    ConfigurationOfOneAlarm coa = new ConfigurationOfOneAlarm(totalTime-ti);
                    if(a.isACopyOrEqualsTo(alarmAnalyzed))
                        coa.getMaskedParts().add(event);
                    c.put(a,coa);
                }
                return c;

            }
            else if(modelChecker == ModelChecker.SAL &&  typeAnalysis== TypeAnalysis.TotalMasking){//Masking total
                String[] lines = this.message.split("\n");
                List<String> times = new ArrayList<>();
                for(String c: lines){
                    String[] results = c.split("=");
                    if(results.length>1 && results[0].contains("AlarmTimes")){
                        times.add(results[1]);
                    }
                }
                List<Double> startTimeAlarms = new ArrayList<>();
                for(String v: times){
                    String[] fraction = v.split("/");
                    if(fraction.length>1){
                        // A value such as 7/2 becomes 3.5; a value without a slash is recorded as
                        // 0.0.
                        double t = Double.parseDouble(fraction[0])/Double.parseDouble(fraction[1]);
                        startTimeAlarms.add(t);
                    }
                    else{
                        startTimeAlarms.add(0.0);
                    }
                }
                //Ahora lo convertimos a configuration
                Configuration c = new Configuration(this.library);
                for(Alarm a: this.library){
                    if(a.isSelected()){
                        // The list is indexed by the position AlarmModel gives for the alarm,
                        // minus one, so the line order must match that numbering. A position past
                        // the end of the list throws and ends in the error dialog.
                        ConfigurationOfOneAlarm coa = new ConfigurationOfOneAlarm(startTimeAlarms.get(AlarmModel.getAlarmStartTimeIndex(a,this.library)-1));
                        if(a.isACopyOrEqualsTo(alarmAnalyzed))
                            coa.getMaskedParts().addAll(a);
                        c.put(a,coa);
                    }
                }

                return c;
            }
            else if(modelChecker == ModelChecker.NuSMV){
                // NuSMV partial masking reads the same State lines and builds the configuration
                // exactly as the SAL branch above.
                if(typeAnalysis== TypeAnalysis.PartialMasking){
                    String[] lines = this.message.split("\n");
                    List<String> states = new ArrayList<>();
                    for(String c: lines){
                        String[] results = c.split("=");
                        if(results.length>1 && results[0].contains("State")){
                            states.add(results[1]);
                        }
                    }

                    Map<Alarm,Integer> alarmTimesIndex=new HashMap<>();
                    for(String v: states){
                        String[] alarmindex = v.split("_");
                        if(alarmindex.length==3){
                            alarmTimesIndex.put(this.library.getAlarmByName(alarmindex[1]),Integer.parseInt(alarmindex[2]));
                        }
                        else if(alarmindex[alarmindex.length-1].contains("Alarm0")){
                            continue;
                        }
                        else{
                            int index =Integer.parseInt(alarmindex[alarmindex.length-1]);
                            String namereal =v.replaceAll("Alarm_","");
                            namereal=replaceLast(namereal,"_[0-9]+","").replaceAll("\\s","");
                            Alarm a = this.library.getAlarmByName(namereal);
                            if(a!=null)
                                alarmTimesIndex.put(a,index);
                        }
                    }
                    //Ahora tenemos de cada alarma seleccionada, la durada que tiene de tiempo antes del inicio del ataque
                    double totalTime=0;
                    Event event = null;

                    Map<Alarm, Double> startAttack = new HashMap<>();
                    for(Map.Entry<Alarm,Integer> e: alarmTimesIndex.entrySet()){
                        Alarm alarm = e.getKey();
                        int index=e.getValue();
                        double ti= alarm.getStartTimeOfTone(index-1);
                        if(alarm.isACopyOrEqualsTo(alarmAnalyzed))
                            event = alarm.get(index-1);
                        startAttack.put(alarm, ti);
                        totalTime=Math.max(totalTime,ti);
                    }

                    //Construiremos la configuration
                    Configuration c = new Configuration(this.library);

                    for(Map.Entry<Alarm,Double> e:startAttack.entrySet()){
                        Alarm a =e.getKey();
                        double ti=e.getValue();
                        ConfigurationOfOneAlarm coa = new ConfigurationOfOneAlarm(totalTime-ti);
                        if(a.isACopyOrEqualsTo(alarmAnalyzed))
                            coa.getMaskedParts().add(event);
                        c.put(a,coa);
                    }
                    return c;
                }
                else if(typeAnalysis== TypeAnalysis.TotalMasking){
                    // NuSMV total masking gives no configuration.
                    return null;
                }
                else
                    return null;
            }
            else
                return null;

        }
        catch (Exception e){
            // Any exception in the parsing above, such as a malformed number, a null library or an
            // index out of range, shows an error dialog, and the method then returns null.
            MainWindow.throwError("Error parsing file","Error");
        }


        return null;

    }
    public StatusEnum getStatus() {
        return this.status;
    }
    public void setStatus(StatusEnum p) {
        this.status =p;
    }
    /**
     * Replaces only the last match of the regex sub. The greedy (.*) takes everything up to the
     * final match, and (?s) lets it run across newlines. For example, Fire_Bell_2 with _[0-9]+
     * gives Fire_Bell.
     */
    public static String replaceLast(String text, String sub, String replacement) {
        text=text.replaceFirst("(?s)(.*)" + sub, "$1" + replacement);
        return text;
    }


    /**
     * CounterExampleFound is the only value for which getCounterExample parses; the action button
     * classes also test it to decide whether a finished row can be visualised.
     */
    public enum StatusEnum{
        CounterExampleFound,NoMasking,Checking,ErrorOutput,ErrorErrFile, ErrorMemoryHeap, ErrorParseSAL, ErrorSegmentation
    }



}
