package app.core;

import com.nokia.mid.impl.jms.file.File;
import com.nokia.mid.impl.jms.file.FileInputStream;
import com.nokia.mid.impl.jms.file.FileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A utility class for retrieving device specific information like
 * the model name (Reference model) and the content version.
 */
public final class DeviceInfo
{

    /**
     * Created eagerly at class load, so the gallery files are read once, during the first use of
     * the class.
     */
    private static DeviceInfo instance = new DeviceInfo();

    /**
     * Flag to keep track of JMS availability.
     */
    private boolean jmsAvailable = false;

    /**
     * Content package identifier read from the "Content: " line.
     */
    private String contentPackage = null;

    /**   
     * Reference model number of the device (RM-xxx)
     */
    private String referenceModel = null;

    public static DeviceInfo getInstance()
    {
        return instance;
    }

    private DeviceInfo()
    {
        // Check whether the JMS file API is available
        try
        {
            // Probing by name lets the class run on devices without the JMS file API; on a missing
            // class the flag stays false.
            Class.forName("com.nokia.mid.impl.jms.file.FileSystem");
            jmsAvailable = true;
        }
        catch (Throwable error)
        {
            Logger.getInstance().warn(
                    "DeviceInfo",
                    "DeviceInfo()",
                    "JMS api not found");
            jmsAvailable = false;
        }

        loadDeviceInfo();
    }
    
    /**
     * Loads the device information from the Gallery using FileConnector (JMS).
     */
    private void loadDeviceInfo()
    {
        if (jmsAvailable)
        {
            File galleryDirectory = null;
            try
            {
                String galleryPath = getGalleryPath();
                // The JMS path separator is a backslash; the trailing one is added so the path
                // names a directory.
                if(galleryPath != null && !galleryPath.endsWith("\\"))
                {
                    galleryPath += "\\";
                }
                galleryDirectory = File.getFile(galleryPath);
            }
            catch (SecurityException se)
            {
                Logger.getInstance().warn(
                        "DeviceInfo",
                        "loadDeviceInfo()",
                        "Could not open the gallery folder: "
                                + getGalleryPath() + " (" + se.getMessage()
                                + ")\n" + se.toString());
            }

            // A directory that could not be opened or does not exist leaves both fields null.
            if (galleryDirectory != null && galleryDirectory.exists())
            {
                // Search content package files
                try
                {
                    // Lists the gallery tree recursively for files whose names start with the
                    // content package prefix.
                    File[] files = galleryDirectory.listContents(
                                                 true,
                                                 S40_FILE_PREFIX + "*");

                    InputStream input = null;
                    // Read files until enough info has been found
                    for (int i = 0; i < files.length; i++)
                    {
                        Logger.getInstance().info(
                                "DeviceInfo",
                                "loadDeviceInfo()",
                                "device info file: "
                                        + files[i].getName());
                        try
                        {
                            input = new FileInputStream(files[i]);
                            // Stops at the first file that supplies both values; values found in
                            // earlier files are kept across files.
                            if (readDeviceInfo(input))
                            {
                                // Enough info…
                                break;
                            }
                        }
                        catch(Throwable error)
                        {
                            Logger.getInstance().warn(
                                "DeviceInfo",
                                "DeviceInfo()",
                                "JMS api not found");
                        }
                        finally
                        {
                            try
                            {
                                // If the stream constructor threw, input is null here and the
                                // resulting exception is swallowed.
                                input.close();
                            }
                            catch (Exception ignore)
                            {
                            }
                            input = null;
                        }
                    }
                }
                catch(Throwable error)
                {
                    // Just in case
                }
            }
        }

        // Report
        Logger.getInstance().info(
                "DeviceInfo", "loadDeviceInfo()",
                "contentPackage: " + contentPackage);
        Logger.getInstance().info(
                "DeviceInfo", "loadDeviceInfo()",
                "referenceModel: " + referenceModel);
    }

    /**
     * Reads lines from the content package file until both the content
     * package ("Content: " line) and the reference model ("RM-" line) have
     * been found.
     * 
     * @param input
     *            the file input stream
     * @return false if all the details have not been found yet
     */
    private boolean readDeviceInfo(InputStream input)
    {
        try
        {
            StringBuffer line = new StringBuffer(128);
            int byteIn = 0;
            InputStreamReader isr = new InputStreamReader(input);

            do
            {
                // Guards the loop so reading never resumes after the end of stream was seen.
                if (byteIn == -1)
                {
                    // End of stream
                    return false;
                }

                try
                {
                    byteIn = isr.read();
                }
                catch (IOException ioe)
                {
                    return false;
                }

                if (byteIn == -1)
                {
                    // End of input
                    return false;
                }
                else if (byteIn == 10)
                {
                    // Line ready
                    String value = line.toString();
                    if (value.startsWith("Content: "))
                    {
                        contentPackage = value.substring("Content: ".length());
                    }
                    else if (value.startsWith("RM-"))
                    {
                        referenceModel = value;
                    }

                    // Reset StringBuffer
                    line = new StringBuffer(128);
                }
                else
                {
                    // Continue building the line
                    line.append((char) byteIn);
                }
            }
            while (referenceModel == null || contentPackage == null);

            return true;

        }
        catch(Throwable error)
        {
            // Just in case
            return false;
        }
    }
    
    /**
     * Always null without JMS, so callers fall back to the platform property.
     */
    public final String getReferenceModel()
    {
        if (jmsAvailable)
        {
            return referenceModel;
        }
        return null;
    }
    
    private String getGalleryPath()
    {
        if (jmsAvailable)
        {
            FileSystem fs = FileSystem.getFileSystem();
            // Path kinds are selected by numeric code; 8 is used for the gallery directory.
            return fs.getSystemFilePath(8);
        }
        else
        {
            return System.getProperty("fileconn.dir.gallery");
        }
    }
    
    public final String getContentUrl()
    {
        if (jmsAvailable)
        {
            FileSystem fs = FileSystem.getFileSystem();
            String connectorUrl = fs.getSystemFilePath(12);
            connectorUrl = connectorUrl.replace('\\', '/');
    
            return "file:///" + connectorUrl;
        }
        else
        {
            return "file:///C:/predefjava/predefcollections";
        }
    }

    /**
     * Returns the platform name (the major version) from the microedition.platform property
     */
    public static String getPlatform()
    {
        // Keeps only the text before the first slash, e.g. "Model/1.0" gives "Model".
        String platform = System.getProperty("microedition.platform");
        if(platform != null)
        {
            int index = platform.indexOf('/');
            if (index != -1)
            {
                platform = platform.substring(0, index);
            }
        }
        return platform;
    }

    /**
     * Name prefix of the content package files.
     */
    private static final String S40_FILE_PREFIX = "User Content Package";
}
