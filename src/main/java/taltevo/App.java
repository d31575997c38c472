/*
 * Parses command-line options with Apache Commons CLI into static fields, then creates an
 * Application and loads the source audio. Before that it checks that the source audio and the
 * ffmpeg executable exist, and that the parent directories of the wav and mp3 output paths exist
 * or can be made. The static fields are the state shared with the rest of the program, so they
 * must all be filled before Application is created, which is why loading comes last. A missing
 * required option or a failed check prints a message and ends the process with status -1.
 */
package taltevo;

import taltevo.gui.Application;

import java.io.File;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;

//      -ffmpeg ffmpeg.exe -tempFile source.wav -mp3File temp.mp3 -audio source.mp3 -link https://www.baidu.com -hasAuth false
public class App {
    /**
     * The link and hasAuth options overwrite these defaults; the path fields stay empty until main
     * fills them.
     */
    public static String buyLink = "https://www.baidu.com";
    public static Boolean hasAuth = false;
    public static String sourceName = "";
    public static String sourceFile = "";
    public static String finalFileName = "";
    public static String tempFileName = "";
    public static String ffmpegFileName = "";
    public static String tempMp3FileName = "";

    public static void main(String[] args) throws Exception {
        try {
            CommandLineParser parser = new DefaultParser();
            Options opt = new Options();
            opt.addOption("audioFile", "audio", true, "Origin audio file path");
            opt.addOption("lang", "language", true, "Language (0:English | 1:Chinese)");
            opt.addOption("ffmpeg", "ffmpeg file", true, "Ffmpeg path");
            opt.addOption("tempFile", "wav file", true, "Wav file path");
            opt.addOption("mp3File", "mp3 file", true, "Mp3 file path");
            opt.addOption("link", "buy link", true, "By link");
            opt.addOption("hasAuth", "has auth", true, "Has auth");
            // Parse failures such as an unknown option throw here and reach the catch below, which
            // only prints the stack trace.
            CommandLine line = parser.parse(opt, args);

            if(line.hasOption("lang")) {
                // Set before anything else so every later Resource lookup uses the chosen
                // language; a non-number throws NumberFormatException, and values other than 0 or
                // 1 make Resource.getDescription throw later.
                Resource.setEdition(Integer.parseInt(line.getOptionValue("lang")));
            }

            if(line.hasOption("link")) {
                buyLink = line.getOptionValue("link");
            }

            if(line.hasOption("hasAuth")) {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes" or
                // "1" give false.
                hasAuth = Boolean.parseBoolean(line.getOptionValue("hasAuth"));
            }

            if(line.hasOption("audioFile")) {
                sourceFile = line.getOptionValue("audioFile");
                File f = new File(sourceFile);
                sourceName = f.getName();
                if(!f.exists()) {
                    trace("AudioFile not exist");
                    // System.exit inside the try ends the JVM directly and does not reach the
                    // catch.
                    System.exit(-1);
                }
            } else {
                trace("Please set audioFile option");
                System.exit(-1);
            }

            if (line.hasOption("ffmpeg")) {
                ffmpegFileName = line.getOptionValue("ffmpeg");
                if (!new File(ffmpegFileName).exists()) {
                    trace("Ffmpeg not exist");
                    System.exit(-1);
                }
            } else {
                trace("Please set ffmpeg option");
                System.exit(-1);
            }

            if(line.hasOption("tempFile")) {
                tempFileName = line.getOptionValue("tempFile");
                makeSureFileExist(tempFileName);
                // Beside the wav file, e.g. "out/a.wav" gives "out/source.mp3" and "a.wav" gives
                // "source.mp3".
                tempMp3FileName = new File(new File(tempFileName).getParentFile(), "source.mp3").getPath();
            } else {
                trace("Please set wav file option");
                System.exit(-1);
            }

            if(line.hasOption("mp3File")) {
                finalFileName = line.getOptionValue("mp3File");
                makeSureFileExist(finalFileName);
            } else {
                trace("Please set mp3 file option");
                System.exit(-1);
            }

            trace("initialize");
            Application app = new Application();
            app.load(sourceFile);
        }

        catch(Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the missing parent directories of path, and only when the file itself does not exist
     * yet; the file is never created here, and a failed mkdirs ends the process.
     */
    private static void makeSureFileExist(String path) {
        File f = new File(path);
        File parent = f.getParentFile();
        if (!f.exists()) {
            // A bare file name has no parent directory to create
            if (parent != null && !parent.exists()) {
                if (!parent.mkdirs()) {
                    System.out.println("create parent directory failed！");
                    System.exit(-1);
                }
            }
        }
    }

    public static void trace(String str) {
        System.out.println(str);
    }
}
