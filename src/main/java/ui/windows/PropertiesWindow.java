/*
 * Stores the application's settings in a key=value text file under the user's application-data
 * folder, and lets the user edit them in a tabbed Swing window. The constructor runs init first.
 * init creates the folder, the output directory and both settings files when they are missing, and
 * loadValues then fills the config_ fields, including the language that picks the string bundle.
 * createContent builds every widget from those fields. Saving turns widget values into text
 * through prepareString and writeInFile, and copies them back into the fields only after the write
 * succeeds. A second file keeps recently opened paths, one per line, through getRecentlyOpen and
 * registerRecentlyOpen.
 */
package ui.windows;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import model.Priority;
import model.Spread;

import ui.MainWindow;
import ui.checker.ModelChecker;
import ui.components.DoubleSpinner;
import ui.normchecker.NormChecker;

/**
 * PropertiesWindow. Cette fenêtre contient toute la gestion du fichier
 * de configuration de l'utilisateur.
 *
 */
public class PropertiesWindow extends JFrame {

    private static final long serialVersionUID = 5082724680682278229L;

    /**
     * Until loadValues replaces it, this literal path text is what a first-run configuration file
     * records and what the SAL text field shows; the NuSMV, TLA and Cygwin paths below start the
     * same way.
     */
    private Path config_sal_path = Paths.get("no selected path");
    private JTextField textfield_sal;

    private Path config_cygwin_path = Paths.get("no selected path");
    private JTextField textfield_cygwin;

    private Path config_nusmv_path = Paths.get("no selected path");
    private JTextField textfield_nusmv;

    private Path config_tla_path = Paths.get("no selected path");
    private JTextField textfield_tla;

    // Where all the generated files will be, the default path is chosen in the init() method
    private Path config_out;
    private JTextField textfield_out;

    // Directory holding the user configuration files
    private Path config_path;
    /**
     * Shared folder names. Only outDirectory is used here, by init, which resolves it under
     * config_path to give the default output directory.
     */
    public static String libsDirectory = "libs";
    public static String outDirectory = "out";
    public static String visuDirectory = "img";
    public static String configDirectory = "configs";


    /**
     * Defaults to English on first run. After loadValues it decides the locale of the
     * PropertiesWindow resource bundle, and of the MainWindow refresh after a save.
     */
    private Lang config_language = Lang.EN;
    private JComboBox<Lang> comboLang;

    /**
     * Written to the file as the enum's string form and read back through
     * ModelChecker.toModelChecker.
     */
    private ModelChecker config_modelchecker = ModelChecker.SAL;
    private JComboBox<ModelChecker> comboModelChecker;

    // Some defaults values (see the page properties)
    private double config_alpha = 0.33;
    private JComboBox<String> comboAlpha;
    /**
     * Stored as a position in Spread.values(), not as a Spread. The combo box is selected by this
     * index and saving records getSelectedIndex, so the default 4 needs at least five Spread
     * constants.
     */
    private int config_spread = 4;
    private JComboBox<Spread> comboSpread;
    /**
     * Each volume default is read from NormChecker.BasicVolumeFor at the index of the matching
     * priority. It goes into a first-run file and is then replaced by what loadValues reads;
     * medium and high follow the same pattern.
     */
    private double config_volLow = NormChecker.BasicVolumeFor[Priority.Low1.getIndex()];
    private DoubleSpinner spinnerLow;
    private double config_volMedium = NormChecker.BasicVolumeFor[Priority.Medium.getIndex()];
    private DoubleSpinner spinnerMedium;
    private double config_volHigh = NormChecker.BasicVolumeFor[Priority.High.getIndex()];
    private DoubleSpinner spinnerHigh;
    /**
     * Default thread count of 5, shown in the "other" tab's spinner and returned by getThreads.
     */
    private int config_threads = 5;
    private JSpinner spinnerThread;

    // The files used to configure the software
    private File configurationFile;
    private File recentlyOpenFile;

    // The parent windows
    private MainWindow mw;

    // The resource bundle for strings in this windows
    private ResourceBundle pwStrings;


    /**
     * Sets up a hidden-on-close frame so it can be shown again without being rebuilt. It can throw
     * IOException when the settings folder or files cannot be created.
     */
    public PropertiesWindow(MainWindow mw) throws IOException {
        super();

        this.mw = mw;

        this.setLocation(200, 200);
        this.setTitle("Properties");
        this.setSize(new Dimension(700, 300));
        this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        // init must come before createContent, because the widgets read pwStrings and the loaded
        // config_ fields when they are built.
        init();
        createContent();
    }


    /**
     * Initialization of the content (configuration files, strings).
     *
     * @throws IOException
     */
    private void init() throws IOException {
        // Update the path
        String appdata = System.getenv("APPDATA");
        // Picks the base folder. Without APPDATA, a user.home of /home/u gives
        // /home/u/AppData/Local, and the next step appends AlarmMasking to it.
        if (appdata != null) {
            config_path = Paths.get(appdata);
        } else {
            // Fallback when APPDATA is not set
            config_path = Paths.get(System.getProperty("user.home"), "AppData", "Local");
        }
        // From here on config_path is the fixed folder that getConfigPath returns and that holds
        // both settings files.
        config_path = config_path.resolve("AlarmMasking");

        // createDirectories also creates any missing parent folders, so a missing AppData/Local
        // chain is built in one call.
        if (Files.notExists(config_path)) {
            Files.createDirectories(config_path);
        }

        // output directory
        config_out = config_path.resolve(outDirectory);
        // config_out has to be set before createFirstFile runs, because the first-run file writes
        // config_out.toString() as its out line.
        if (Files.notExists(config_out)) {
            Files.createDirectories(config_out);
        }

        // configuration file
        configurationFile = config_path.resolve("AlarmMaskingConfig.config").toFile();
        // On first run the defaults are written out and then read straight back by loadValues, so
        // both paths lead to the same field values.
        if (!configurationFile.exists()) {
            createFirstFile();
        }

        // recently open file
        recentlyOpenFile = config_path.resolve("RecentlyOpen.config").toFile();
        // A new, empty file, so getRecentlyOpen reads no lines and returns an empty list.
        if (!recentlyOpenFile.exists()) {
            recentlyOpenFile.createNewFile();
        }

        // Runs before the bundle lookup so that a saved language choice decides which strings this
        // window uses.
        loadValues();

        // Init strings
        pwStrings = ResourceBundle.getBundle("resources/lang/PropertiesWindow", new Locale(getConfig_language().language, getConfig_language().country));
    }


    /**
     * Creation of the tabs and their components.
     */
    private void createContent() {
        // Stacks the title, the tabbed pane and the button row vertically in the content pane.
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

        // Creation of the title label at the top
        JLabel titleLabel = new JLabel(pwStrings.getString("title_properties"));
        titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 25));
        titleLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        titleLabel.setAlignmentY(10.0F);
        getContentPane().add(titleLabel);

        // Tabbed pane, containing all the tabs
        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        getContentPane().add(tabbedPane);


        // Paths tab. It shows the out, SAL and Cygwin rows, each with a label column, an editable
        // text field and a chooser button.
        JPanel pathTab = new JPanel();
        pathTab.setLayout(new BoxLayout(pathTab, BoxLayout.Y_AXIS));
        tabbedPane.addTab(pwStrings.getString("tab_paths"), null, pathTab, null);

        pathTab.add(Box.createVerticalGlue());

        {
            // The first one is for the out directory
            JPanel row_outpath = new JPanel();
            pathTab.add(row_outpath);
            row_outpath.setLayout(new BoxLayout(row_outpath, BoxLayout.X_AXIS));

            // label out
            JPanel panel_out_label = new JPanel();
            panel_out_label.setPreferredSize(new Dimension(225, 100));
            row_outpath.add(panel_out_label);
            panel_out_label.setLayout(new BoxLayout(panel_out_label, BoxLayout.Y_AXIS));

            // the label
            JLabel labelOutPath = new JLabel(pwStrings.getString("label_out_directory_path"));
            labelOutPath.setToolTipText(pwStrings.getString("tooltip_label_out_directory_path"));
            panel_out_label.add(labelOutPath);
            labelOutPath.setFont(new Font("Tahoma", Font.PLAIN, 15));
            labelOutPath.setAlignmentX(Component.CENTER_ALIGNMENT);
            labelOutPath.setLabelFor(textfield_out);

            // and the path
            textfield_out = new JTextField();
            textfield_out.setHorizontalAlignment(SwingConstants.LEFT);
            row_outpath.add(textfield_out);
            // The field starts at the saved output directory. Edits stay only in the field until
            // saveButton copies them into config_out.
            textfield_out.setText(config_out.toString());
            textfield_out.setColumns(10);

            // add a button to open a file chooser
            JButton button = new JButton("...");
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    JFileChooser fileChooser = new JFileChooser();
                    // The chooser opens at the saved config_out, not at whatever is typed in the
                    // field, and accepts only directories.
                    fileChooser.setCurrentDirectory(config_out.toFile());
                    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int val = fileChooser.showOpenDialog(PropertiesWindow.this);

                    // Cancelling or closing the dialog leaves the text field as it was.
                    if (val == JFileChooser.APPROVE_OPTION) {
                        // update the path
                        textfield_out.setText(fileChooser.getSelectedFile()
                                .getAbsolutePath());
                    }
                }
            });
            row_outpath.add(button);
        }

        pathTab.add(Box.createVerticalGlue());

        {
            // The second one is for the sal directory
            JPanel row_sal = new JPanel();
            pathTab.add(row_sal);
            row_sal.setLayout(new BoxLayout(row_sal, BoxLayout.X_AXIS));

            // label sal
            JPanel panel_sal_label = new JPanel();
            panel_sal_label.setPreferredSize(new Dimension(225, 100));
            panel_sal_label.setLayout(new BoxLayout(panel_sal_label, BoxLayout.Y_AXIS));

            // the label
            JLabel labelSALPath = new JLabel(
                    pwStrings.getString("label_sal_model_checker_path"));
            labelSALPath.setToolTipText(pwStrings.getString("tooltip_label_sal_model_checker_path"));
            labelSALPath.setHorizontalAlignment(SwingConstants.CENTER);
            labelSALPath.setAlignmentX(Component.CENTER_ALIGNMENT);
            labelSALPath.setFont(new Font("Tahoma", Font.PLAIN, 15));
            labelSALPath.setLabelFor(textfield_sal);
            panel_sal_label.add(labelSALPath);

            JLabel labelSALIndic = new JLabel(
                    pwStrings.getString("indic_sal_model_checker_path"));
            labelSALIndic.setToolTipText(pwStrings.getString("tooltip_label_sal_model_checker_path"));
            labelSALIndic.setHorizontalAlignment(SwingConstants.CENTER);
            labelSALIndic.setAlignmentX(Component.CENTER_ALIGNMENT);
            labelSALIndic.setFont(new Font("Tahoma", Font.PLAIN, 12));
            labelSALIndic.setLabelFor(textfield_sal);
            panel_sal_label.add(labelSALIndic);

            row_sal.add(panel_sal_label);

            // and the path
            textfield_sal = new JTextField();
            textfield_sal.setHorizontalAlignment(SwingConstants.LEFT);
            row_sal.add(textfield_sal);
            textfield_sal.setText(config_sal_path.toString());

            // add a button to open a file chooser
            JButton button = new JButton("...");
            row_sal.add(button);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    JFileChooser fileChooser = new JFileChooser();
                    // With the default selection mode this chooser accepts files only, and it
                    // opens at the fixed drive root whatever path is saved.
                    fileChooser.setCurrentDirectory(new File("C:\\"));
                    int val = fileChooser.showOpenDialog(PropertiesWindow.this);

                    if (val == JFileChooser.APPROVE_OPTION) {
                        // update the path
                        textfield_sal.setText(fileChooser.getSelectedFile()
                                .getAbsolutePath());
                    }
                }
            });
        }


        // NuSMV row (built but not added to the tab)
        JPanel row_nusmv = new JPanel();
        // The row is never shown, but textfield_nusmv still has to exist: saveButton reads it, so
        // the loaded NuSMV path goes back into the file unchanged.
        row_nusmv.setLayout(new BoxLayout(row_nusmv, BoxLayout.X_AXIS));

        // label nusmv
        JPanel panel_nusmv_label = new JPanel();
        panel_nusmv_label.setPreferredSize(new Dimension(225, 100));
        panel_nusmv_label.setLayout(new BoxLayout(panel_nusmv_label, BoxLayout.Y_AXIS));

        // the label
        JLabel labelNuSMVPath = new JLabel(
                pwStrings.getString("label_nusmv_model_checker_path"));
        labelNuSMVPath.setToolTipText(pwStrings.getString("tooltip_label_nusmv_model_checker_path"));
        labelNuSMVPath.setHorizontalAlignment(SwingConstants.CENTER);
        labelNuSMVPath.setAlignmentX(Component.CENTER_ALIGNMENT);
        labelNuSMVPath.setFont(new Font("Tahoma", Font.PLAIN, 15));
        labelNuSMVPath.setLabelFor(textfield_nusmv);
        panel_nusmv_label.add(labelNuSMVPath);

        JLabel labelNuSMVIndic = new JLabel(
                pwStrings.getString("indic_nusmv_model_checker_path"));
        labelNuSMVIndic.setToolTipText(pwStrings.getString("tooltip_label_nusmv_model_checker_path"));
        labelNuSMVIndic.setHorizontalAlignment(SwingConstants.CENTER);
        labelNuSMVIndic.setAlignmentX(Component.CENTER_ALIGNMENT);
        labelNuSMVIndic.setFont(new Font("Tahoma", Font.PLAIN, 12));
        labelNuSMVIndic.setLabelFor(textfield_nusmv);
        panel_nusmv_label.add(labelNuSMVIndic);

        row_nusmv.add(panel_nusmv_label);

        // and the path
        textfield_nusmv = new JTextField();
        textfield_nusmv.setHorizontalAlignment(SwingConstants.LEFT);
        row_nusmv.add(textfield_nusmv);
        textfield_nusmv.setText(config_nusmv_path.toString());

        // add a button to open a file chooser
        JButton buttonNuSMV = new JButton("...");
        row_nusmv.add(buttonNuSMV);
        buttonNuSMV.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setCurrentDirectory(new File("C:\\"));
                int val = fileChooser.showOpenDialog(PropertiesWindow.this);

                if (val == JFileChooser.APPROVE_OPTION) {
                    // update the path
                    textfield_nusmv.setText(fileChooser.getSelectedFile()
                            .getAbsolutePath());
                }
            }
        });


        // TLA row (built but not added to the tab)
        JPanel row_tla = new JPanel();
        // As with NuSMV, the hidden textfield_tla carries the loaded TLA path through each save
        // into the file's tla line.
        row_tla.setLayout(new BoxLayout(row_tla, BoxLayout.X_AXIS));

        // label tla
        JPanel panel_tla_label = new JPanel();
        panel_tla_label.setPreferredSize(new Dimension(225, 100));
        panel_tla_label.setLayout(new BoxLayout(panel_tla_label, BoxLayout.Y_AXIS));

        // the label
        JLabel labelTLAPath = new JLabel(
                pwStrings.getString("label_tla_model_checker_path"));
        labelTLAPath.setToolTipText(pwStrings.getString("tooltip_label_tla_model_checker_path"));
        labelTLAPath.setHorizontalAlignment(SwingConstants.CENTER);
        labelTLAPath.setAlignmentX(Component.CENTER_ALIGNMENT);
        labelTLAPath.setFont(new Font("Tahoma", Font.PLAIN, 15));
        labelTLAPath.setLabelFor(textfield_tla);
        panel_tla_label.add(labelTLAPath);

        JLabel labelTLAIndic = new JLabel(
                pwStrings.getString("indic_tla_model_checker_path"));
        labelTLAIndic.setToolTipText(pwStrings.getString("tooltip_label_tla_model_checker_path"));
        labelTLAIndic.setHorizontalAlignment(SwingConstants.CENTER);
        labelTLAIndic.setAlignmentX(Component.CENTER_ALIGNMENT);
        labelTLAIndic.setFont(new Font("Tahoma", Font.PLAIN, 12));
        labelTLAIndic.setLabelFor(textfield_tla);
        panel_tla_label.add(labelTLAIndic);

        row_tla.add(panel_tla_label);

        // and the path
        textfield_tla = new JTextField();
        textfield_tla.setHorizontalAlignment(SwingConstants.LEFT);
        row_tla.add(textfield_tla);
        textfield_tla.setText(config_tla_path.toString());

        // add a button to open a file chooser
        JButton buttonTLA = new JButton("...");
        row_tla.add(buttonTLA);
        buttonTLA.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setCurrentDirectory(new File("C:\\"));
                int val = fileChooser.showOpenDialog(PropertiesWindow.this);

                if (val == JFileChooser.APPROVE_OPTION) {
                    // update the path
                    textfield_tla.setText(fileChooser.getSelectedFile()
                            .getAbsolutePath());
                }
            }
        });


        // Added to the tab before its children, after the SAL row and before the final glue, so
        // Cygwin appears as the last path row.
        JPanel row_cygwinpath = new JPanel();
        row_cygwinpath.setLayout(new BoxLayout(row_cygwinpath, BoxLayout.X_AXIS));
        pathTab.add(row_cygwinpath);
        {
            // label cygwin
            JPanel panel_cygwin_label = new JPanel();
            panel_cygwin_label.setPreferredSize(new Dimension(225, 100));
            row_cygwinpath.add(panel_cygwin_label);
            panel_cygwin_label.setLayout(new BoxLayout(panel_cygwin_label, BoxLayout.Y_AXIS));

            // the label
            JLabel labelCygwinPath = new JLabel(pwStrings.getString("label_cygwin_path"));
            panel_cygwin_label.add(labelCygwinPath);
            labelCygwinPath.setToolTipText(pwStrings.getString("tooltip_label_cygwin_path"));
            labelCygwinPath.setAlignmentX(Component.CENTER_ALIGNMENT);
            labelCygwinPath.setFont(new Font("Tahoma", Font.PLAIN, 15));
            labelCygwinPath.setHorizontalAlignment(SwingConstants.CENTER);
            labelCygwinPath.setLabelFor(textfield_cygwin);

            JLabel labelCygwinIndic = new JLabel(
                    pwStrings.getString("indic_cygwin_path"));
            labelCygwinIndic.setToolTipText(pwStrings.getString("tooltip_label_cygwin_path"));
            labelCygwinIndic.setHorizontalAlignment(SwingConstants.CENTER);
            labelCygwinIndic.setAlignmentX(Component.CENTER_ALIGNMENT);
            labelCygwinIndic.setFont(new Font("Tahoma", Font.PLAIN, 12));
            labelCygwinIndic.setLabelFor(textfield_cygwin);
            panel_cygwin_label.add(labelCygwinIndic);

            // and the path
            textfield_cygwin = new JTextField();
            textfield_cygwin.setHorizontalAlignment(SwingConstants.LEFT);
            row_cygwinpath.add(textfield_cygwin);
            textfield_cygwin.setText(config_cygwin_path.toString());
            textfield_cygwin.setColumns(10);

            // add a button to open a file chooser
            JButton buttonCygwin = new JButton("...");
            buttonCygwin.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    JFileChooser fileChooser = new JFileChooser();
                    fileChooser.setCurrentDirectory(new File("C:\\"));
                    int val = fileChooser.showOpenDialog(PropertiesWindow.this);

                    if (val == JFileChooser.APPROVE_OPTION) {
                        // update the path
                        textfield_cygwin.setText(fileChooser.getSelectedFile()
                                .getAbsolutePath());
                    }
                }
            });
            row_cygwinpath.add(buttonCygwin);
        }

        pathTab.add(Box.createVerticalGlue());

        // This tab is for the default values for priority and spread

        JPanel valuesTab = new JPanel();
        valuesTab.setLayout(new BoxLayout(valuesTab, BoxLayout.Y_AXIS));
        tabbedPane.addTab(pwStrings.getString("tab_values"), null, valuesTab, null);

        {
            // a row for the spread value
            JPanel row_spread = new JPanel();
            valuesTab.add(row_spread);
            row_spread.setLayout(new BoxLayout(row_spread, BoxLayout.X_AXIS));
            JLabel lblSpread = new JLabel(pwStrings.getString("label_default_spread"));
            lblSpread.setPreferredSize(new Dimension(225, 100));
            row_spread.add(lblSpread);
            lblSpread.setFont(new Font("Tahoma", Font.PLAIN, 15));
            lblSpread.setHorizontalAlignment(SwingConstants.CENTER);
            // The combo box lists every Spread constant in declaration order, which is what lets
            // the saved index map back to the same constant.
            comboSpread = new JComboBox<Spread>(Spread.values());
            row_spread.add(comboSpread);
            comboSpread.setEditable(false);
            // JComboBox throws IllegalArgumentException for an index outside the list, so a file
            // with a default_spread past the last constant would make window creation fail.
            comboSpread.setSelectedIndex(config_spread);
        }

        valuesTab.add(Box.createVerticalGlue());

        {
            // a row for the volume value
            JPanel row_volume = new JPanel();
            valuesTab.add(row_volume);
            row_volume.setLayout(new BoxLayout(row_volume, BoxLayout.X_AXIS));
            JLabel lblVolume = new JLabel(pwStrings.getString("label_default_volume"));
            lblVolume.setPreferredSize(new Dimension(225, 100));
            row_volume.add(lblVolume);
            lblVolume.setFont(new Font("Tahoma", Font.PLAIN, 15));
            lblVolume.setHorizontalAlignment(SwingConstants.CENTER);

            // Redifine the grid for configuring the volume fields
            JPanel insideRow_volume = new JPanel();
            row_volume.add(insideRow_volume);
            // The 2x3 grid fills row by row, so the three labels form the top row and the three
            // spinners added below fall into the matching columns under them.
            insideRow_volume.setLayout(new GridLayout(2, 3, 0, 0));

            JLabel low = new JLabel(pwStrings.getString("low") + ":");
            insideRow_volume.add(low);
            JLabel medium = new JLabel(pwStrings.getString("medium") + ":");
            insideRow_volume.add(medium);
            JLabel high = new JLabel(pwStrings.getString("high") + ":");
            insideRow_volume.add(high);

            spinnerLow = new DoubleSpinner(config_volLow);
            insideRow_volume.add(spinnerLow);
            spinnerMedium = new DoubleSpinner(config_volMedium);
            insideRow_volume.add(spinnerMedium);
            spinnerHigh = new DoubleSpinner(config_volHigh);
            insideRow_volume.add(spinnerHigh);
        }

        valuesTab.add(Box.createVerticalGlue());

        {
            // a row for the alpha value
            JPanel row_alpha = new JPanel();
            valuesTab.add(row_alpha);
            row_alpha.setLayout(new BoxLayout(row_alpha, BoxLayout.X_AXIS));
            JLabel lblAlpha = new JLabel(pwStrings.getString("alpha"));
            lblAlpha.setPreferredSize(new Dimension(225, 100));
            row_alpha.add(lblAlpha);
            lblAlpha.setFont(new Font("Tahoma", Font.PLAIN, 15));
            lblAlpha.setHorizontalAlignment(SwingConstants.CENTER);
            comboAlpha = new JComboBox<String>();
            row_alpha.add(comboAlpha);
            comboAlpha.addItem(pwStrings.getString("alpha_default_value"));
            comboAlpha.setEditable(true);
            // A non-default alpha from the configuration file is offered and selected as a second entry
            if (config_alpha != 0.33) {
                comboAlpha.addItem(String.valueOf(config_alpha));
                comboAlpha.setSelectedIndex(1);
            }
        }


        // Third and last tab, others/debugs

        JPanel tabDebug = new JPanel();
        tabDebug.setLayout(new BoxLayout(tabDebug, BoxLayout.Y_AXIS));
        tabbedPane.addTab(pwStrings.getString("tab_other"), null, tabDebug, null);

        tabDebug.add(Box.createVerticalStrut(20));

        {
            // a row for the thread number
            JPanel row_thread = new JPanel();
            tabDebug.add(row_thread);
            row_thread.setLayout(new BoxLayout(row_thread, BoxLayout.X_AXIS));
            JLabel lblThread = new JLabel(pwStrings.getString("threads"));
            lblThread.setPreferredSize(new Dimension(225, 100));
            row_thread.add(lblThread);
            lblThread.setFont(new Font("Tahoma", Font.PLAIN, 15));
            lblThread.setHorizontalAlignment(SwingConstants.CENTER);
            // A plain JSpinner uses an integer number model, so setting config_threads keeps an
            // Integer value, which saveButton later reads back as an int.
            spinnerThread = new JSpinner();
            spinnerThread.setValue(config_threads);
            row_thread.add(spinnerThread);
        }

        tabDebug.add(Box.createVerticalStrut(20));

        {
            // a row for the language selection
            JPanel row_lang = new JPanel();
            tabDebug.add(row_lang);
            row_lang.setLayout(new BoxLayout(row_lang, BoxLayout.X_AXIS));
            JLabel lbllang = new JLabel(pwStrings.getString("language"));
            lbllang.setPreferredSize(new Dimension(225, 100));
            row_lang.add(lbllang);
            lbllang.setFont(new Font("Tahoma", Font.PLAIN, 15));
            lbllang.setHorizontalAlignment(SwingConstants.CENTER);
            comboLang = new JComboBox<Lang>(Lang.values());
            row_lang.add(comboLang);
            // Selects the loaded language by matching it against the enum constants listed in the
            // box.
            comboLang.setSelectedItem(config_language);
        }


        // The model checker
        getContentPane().add(Box.createVerticalStrut(20));

        {
            // a row for the model checker (built but not added to the tab)
            JPanel row_modelchecker = new JPanel();
            // Never added to a tab, yet comboModelChecker must exist because saveButton reads its
            // selection; it keeps the loaded model checker when the file is rewritten.
            row_modelchecker.setLayout(new BoxLayout(row_modelchecker, BoxLayout.X_AXIS));
            JLabel lblModelChecker = new JLabel(pwStrings.getString("modelChecker"));
            lblModelChecker.setPreferredSize(new Dimension(225, 100));
            row_modelchecker.add(lblModelChecker);
            lblModelChecker.setFont(new Font("Tahoma", Font.PLAIN, 15));
            lblModelChecker.setHorizontalAlignment(SwingConstants.CENTER);
            comboModelChecker = new JComboBox<ModelChecker>(ModelChecker.values());
            row_modelchecker.add(comboModelChecker);
            comboModelChecker.setSelectedItem(config_modelchecker);
        }

        getContentPane().add(Box.createVerticalStrut(20));

        // save button
        JPanel buttonPanel = new JPanel();
        // Save and Cancel sit side by side at the bottom of the window, below the tabs.
        getContentPane().add(buttonPanel);

        JButton btnSave = new JButton(pwStrings.getString("save"));
        btnSave.setFont(new Font("Tahoma", Font.PLAIN, 16));
        btnSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Writes the settings and, only if the write succeeds, applies them and returns to
                // the main window.
                saveButton();
            }
        });
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(btnSave);

        // cancel button
        JButton btnCancel = new JButton(pwStrings.getString("cancel"));
        btnCancel.setFont(new Font("Tahoma", Font.PLAIN, 16));
        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Cancel just hides the window without resetting the widgets, so the fields keep
                // their old values while any unsaved edits stay visible when the window is shown
                // again.
                giveFocusToMw();
            }
        });
        buttonPanel.add(btnCancel);
    }


    /**
     * Method to give the focus to the mainwindow (when clicking on save or on cancel).
     */
    private void giveFocusToMw() {
        // Hides this window and re-enables the main window, then brings it to the front with
        // focus, so it can be used again right away.
        this.setVisible(false);
        mw.setEnabled(true);
        mw.toFront();
        mw.requestFocus();
    }


    /**
     * Writes the current values as a fresh configuration file.
     *
     * @throws IOException if the file cannot be written
     */
    public void createFirstFile() throws IOException {
        // Serializes the current in-memory fields, not the widgets. On first run these are the
        // declared defaults; after a failure they are whatever values the fields hold at that
        // moment.
        String configFileContent = prepareString(config_out.toString(),
                config_sal_path.toString(), config_nusmv_path.toString(), config_tla_path.toString(), config_cygwin_path.toString(),
                config_spread, config_volLow, config_volMedium, config_volHigh,
                config_alpha, config_threads, config_language, config_modelchecker);
        // Overwrites the whole configuration file, so any earlier content is lost.
        writeInFile(configFileContent, configurationFile);
    }


    /**
     * Called on start up of the software, it resets all the configuration fields with the config file.
     */
    public void loadValues() {
        // Reads purely by position and ignores the keys, so the file's line order must match
        // prepareString exactly. If the file has fewer than fourteen lines, readLine returns null
        // and the next split throws NullPointerException, which the catch below handles.
        try (BufferedReader br = new BufferedReader(new FileReader(configurationFile))) {

            // Skips the header line that prepareString writes first.
            br.readLine();
            // The limit of 2 splits at the first '=' only, so a path containing '=' stays whole;
            // for example out=C:\a=b gives C:\a=b.
            config_out = Paths.get(br.readLine().split("=", 2)[1]);
            config_sal_path = Paths.get(br.readLine().split("=", 2)[1]);
            config_nusmv_path = Paths.get(br.readLine().split("=", 2)[1]);
            config_tla_path = Paths.get(br.readLine().split("=", 2)[1]);
            config_cygwin_path = Paths.get(br.readLine().split("=", 2)[1]);
            // Numeric and enum lines split on every '=' and take the piece after the first one. A
            // line without '=' throws ArrayIndexOutOfBoundsException and a non-number throws
            // NumberFormatException; both are caught below.
            config_spread = Integer.parseInt(br.readLine().split("=")[1]);
            config_volLow = Double.parseDouble(br.readLine().split("=")[1]);
            config_volMedium = Double.parseDouble(br.readLine().split("=")[1]);
            config_volHigh = Double.parseDouble(br.readLine().split("=")[1]);
            config_alpha = Double.parseDouble(br.readLine().split("=")[1]);
            config_threads = Integer.parseInt(br.readLine().split("=")[1]);
            // Turns the stored text back into a Lang through Lang.toLang; init uses the result for
            // the bundle locale.
            config_language = Lang.toLang(br.readLine().split("=")[1]);
            config_modelchecker = ModelChecker.toModelChecker(br.readLine().split("=")[1]);
        } catch (Exception e) {
            // unreadable or malformed file
            JOptionPane.showMessageDialog(null,
                    "Error parsing the configuration file, creation of a new one",
                    "Error", JOptionPane.ERROR_MESSAGE);

            // Fields assigned before the failing line keep their new values, so the rewritten file
            // mixes them with defaults. For example, a bad volLow line keeps out, the four paths
            // and the spread from the old file.
            try {
                createFirstFile();
            } catch (IOException e1) {
                JOptionPane.showMessageDialog(null,
                        "Error creating the configuration file, get help on the website",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * Creation and saving into the configuration file of all the new values the user could have changed.
     */
    private void saveButton() {
        // Builds the file text straight from the widgets, so the hidden NuSMV, TLA and
        // model-checker widgets feed their loaded values back into the file.
        String configFileContent = prepareString(
                textfield_out.getText(), textfield_sal.getText(),
                textfield_nusmv.getText(), textfield_tla.getText(), textfield_cygwin.getText(),
                comboSpread.getSelectedIndex(),
                (double) spinnerLow.getValue(),
                (double) spinnerMedium.getValue(),
                (double) spinnerHigh.getValue(),
                MainWindow.toDoubleFromText((String) comboAlpha
                        .getSelectedItem()), (int) spinnerThread.getValue(),
                (Lang) comboLang.getSelectedItem(), (ModelChecker) comboModelChecker.getSelectedItem());

        try {
            // Any IOException from the write skips every field update below and jumps to the
            // catch, so the fields and the file stay consistent.
            writeInFile(configFileContent, configurationFile);

            // if no crash occurs, then it is legit to save all the new values
            config_modelchecker = (ModelChecker) comboModelChecker.getSelectedItem();
            config_nusmv_path = Paths.get(textfield_nusmv.getText());
            config_out = Paths.get(textfield_out.getText());
            config_cygwin_path = Paths.get(textfield_cygwin.getText());
            config_sal_path = Paths.get(textfield_sal.getText());
            config_spread = comboSpread.getSelectedIndex();
            config_volLow = (double) spinnerLow.getValue();
            config_volMedium = (double) spinnerMedium.getValue();
            config_volHigh = (double) spinnerHigh.getValue();
            config_threads = (int) spinnerThread.getValue();
            config_alpha = MainWindow.toDoubleFromText((String) comboAlpha.getSelectedItem());

            // warning for the language change
            if (((Lang) comboLang.getSelectedItem()) != config_language) {
                // Only MainWindow is refreshed, through changeEnumNames; pwStrings and this
                // window's labels were built once in init and createContent, so they stay in the
                // old language.
                JOptionPane.showMessageDialog(this, pwStrings.getString("change_lang"), pwStrings.getString("warning"), JOptionPane.WARNING_MESSAGE);
                setConfig_language((Lang) comboLang.getSelectedItem());
                // Refresh the UI
                mw.changeEnumNames(new Locale(getConfig_language().language, getConfig_language().country));
            } else {
                // When the language is unchanged, the same value is stored again without any
                // warning or UI refresh.
                setConfig_language((Lang) comboLang.getSelectedItem());
            }
            // Reached only after a successful write, so on failure the window stays open with the
            // user's edits.
            giveFocusToMw();

        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                    "Error saving the configuration file, creation of a new one",
                    "Error", JOptionPane.ERROR_MESSAGE);

            // The fields were not updated when the write failed, so this rewrites the file with
            // the last loaded or saved values rather than the edits.
            try {
                createFirstFile();
            } catch (IOException e1) {
                JOptionPane.showMessageDialog(null,
                        "Error creating the configuration file, see website",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }


    /**
     * @param out        path to the out directory
     * @param sal        the path to the SAL model checker
     * @param nusmv      the path to the NuSMV file
     * @param tla        the path to the TLA file
     * @param cygwin     the path to cygwin
     * @param threads_i  the number of threads for the debug page
     * @param language   the chosen language
     * @param modelCheck the chosen modelChecker
     * @return The String to write within the properties file
     */
    private static String prepareString(String out, String sal, String nusmv, String tla, String cygwin,
                                 int defaultSpread, double volLow, double volMedium, double volHigh,
                                 double alpha, int threads_i, Lang language, ModelChecker modelCheck) {
        // Produces a header line followed by thirteen key=value lines and a trailing newline, in
        // the fixed order that loadValues reads by position. Doubles and enums use their string
        // forms; the defaults give, for example, default_spread=4, alpha=0.33 and threads=5.
        String toReturn = "Configuration for Alarms software";
        String newline = "\n";
        toReturn += newline + "out" + "=" + out;
        toReturn += newline + "sal" + "=" + sal;
        toReturn += newline + "nusmv" + "=" + nusmv;
        toReturn += newline + "tla" + "=" + tla;
        toReturn += newline + "cygwin" + "=" + cygwin;
        toReturn += newline + "default_spread" + "=" + defaultSpread;
        toReturn += newline + "volLow" + "=" + volLow;
        toReturn += newline + "volMedium" + "=" + volMedium;
        toReturn += newline + "volHigh" + "=" + volHigh;
        toReturn += newline + "alpha" + "=" + alpha;
        toReturn += newline + "threads" + "=" + threads_i;
        toReturn += newline + "lang" + "=" + language;
        toReturn += newline + "modelchecker" + "=" + modelCheck;
        // The final newline ends the last line, so the file closes with a line break after
        // modelchecker.
        toReturn += newline;
        return toReturn;
    }


    /**
     * Return the files that were open.
     *
     * @return The list of files the user used
     */
    public List<Path> getRecentlyOpen() {
        // Stays empty, or partly filled, if reading fails, so callers always get a list back
        // rather than null.
        List<Path> list = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(recentlyOpenFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                Path p = Paths.get(line);
                // Keeps file order and drops any path that no longer exists on disk when this is
                // called.
                if (Files.exists(p)) // otherwise file is deleted, useless
                    list.add(p);
            }

        } catch (IOException e) {
            JOptionPane.showMessageDialog(null,
                    "Error opening the recently open file",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        // After an IOException the error dialog has already been shown, and whatever was collected
        // before the failure is returned.
        return list;
    }


    /**
     * Saving of the recently open paths in the config file.
     *
     * @param list
     * @throws IOException
     */
    public void registerRecentlyOpen(List<Path> list) throws IOException {
        // distinct keeps the first occurrence of each equal Path in encounter order; for example
        // [a, b, a] becomes [a, b]. The new list is bound to the parameter, so the caller's list
        // is not modified.
        list = list.stream().distinct()// removes the duplicates
                .collect(Collectors.toList());

        // Each path gets its own line with a trailing newline, which matches the line-by-line
        // reading in getRecentlyOpen; an empty list writes an empty file.
        String toWrite = "";
        for (Path p : list) {
            toWrite += p.toString() + "\n";
        }
        // Replaces the file's earlier contents entirely rather than appending.
        writeInFile(toWrite, recentlyOpenFile);
    }


    /**
     * Simple method to reduce the size of the code. Write a file into an existing file (remove old
     * data).
     *
     * @param content the content that we want to write in the file
     * @param file    the file in which the content will be overriden, or created
     * @throws IOException
     */
    private static void writeInFile(String content, File file) throws IOException {
        // FileWriter creates the file or truncates an existing one and uses the platform default
        // charset. Buffered text reaches the file when close flushes it.
        BufferedWriter writer = new BufferedWriter(new FileWriter(file));
        writer.write(content);
        writer.close();
    }


    /**
     * The settings folder from init, which holds both settings files and the default out
     * directory.
     */
    public Path getConfigPath() {
        return config_path;
    }

    /**
     * These getters return the values from the last successful load or save, not the text
     * currently in the widgets.
     */
    public Path getSalPath() {
        return config_sal_path;
    }

    public Path getNuSMVPath() {
        return config_nusmv_path;
    }

    public Path getCygwinPath() {
        return config_cygwin_path;
    }

    /**
     * A position in Spread.values(), not a Spread constant; callers index the enum with it.
     */
    public int getConfig_spread() {
        return config_spread;
    }

    public double getVolLow() {
        return config_volLow;
    }

    public double getVolMedium() {
        return config_volMedium;
    }

    public double getVolHigh() {
        return config_volHigh;
    }

    public int getThreads() {
        return config_threads;
    }


    /**
     * Give the volume associated to the priority chosen by the user.
     *
     * @param p The priority of the transaction
     * @return The configured volume
     */
    public double getVol(Priority p) {
        // Maps a priority to one of the three configured volumes. Low1 and Low2 share the low
        // volume, and a null priority throws NullPointerException from the switch.
        switch (p) {
            case Low1:
                return getVolLow();
            case Low2:
                return getVolLow();
            case Medium:
                return getVolMedium();
            case High:
                return getVolHigh();
            default:
                // Any Priority constant not listed above gets the medium volume.
                return getVolMedium();
        }
    }


    /**
     * Updated on save with the converted text from the alpha combo box.
     */
    public double getConfig_alpha() {
        return config_alpha;
    }

    /**
     * Starts as the out folder under config_path and follows the loaded or saved out line.
     */
    public Path getOutPath() {
        return config_out;
    }

    public Lang getConfig_language() {
        return config_language;
    }

    /**
     * Only changes the field. It neither writes the file nor reloads pwStrings, so saveButton
     * writes the file itself before calling this.
     */
    public void setConfig_language(Lang config_language) {
        this.config_language = config_language;
    }

    /**
     * The model checker read from the file or chosen at the last successful save.
     */
    public ModelChecker getModelChecker() {
        return config_modelchecker;
    }

    /**
     * Returns the TLA path field, which loadValues sets from the file's tla line.
     */
    public Path getTLAPath() {
        return config_tla_path;
    }
}
