/*
 * Stand-in for a handheld reader (a device, not rebuilt here), for tests and the example only.
 * It reads each command line that the library writes to it and answers as a reader would: the
 * echo "CS: <the line>", then the data lines of the command, computed from the state that its
 * caller sets and from the command's own options, then "OK:", or "ER: 001" for a command it does
 * not know. It is reached over Robolectric's Bluetooth socket (plugInBluetooth) or through the
 * USB-serial chip stand-in (write / read / available).
 */
package com.uk.tsl.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInReader
{
    // The state that the caller sets and the commands read and change
    public volatile String serialNumber = "000000";
    public volatile String bluetoothAddress = "00:00:00:00:00:00";
    public volatile String region = "EU";
    public volatile int maximumOutputPower = 29;
    public volatile int minimumOutputPower = 10;
    /** HF/LF tags in the field: identifier (two-digit type code, then hex identity) to type description */
    public final Map<String, String> hfLfTags = new LinkedHashMap<>();
    /** The blocks of the first HF/LF tag: block number to its data in hex */
    public final Map<Integer, String> hfLfBlocks = new HashMap<>();
    /** The MIFARE key ("a" or "b") the blocks need, or null when they are open */
    public volatile String hfLfKey = null;
    /** When false the reader takes commands but answers nothing */
    public volatile boolean answering = true;

    /** Every command line received, without its line end */
    public final List<String> receivedLines = new CopyOnWriteArrayList<>();

    private final StringBuilder incoming = new StringBuilder();
    private final ByteArrayOutputStream outgoing = new ByteArrayOutputStream();
    private volatile boolean pumping = false;

    /**
     * Takes bytes that the library sends to the reader and answers each complete line
     */
    public synchronized void write(byte[] data, int offset, int length)
    {
        incoming.append(new String(data, offset, length, StandardCharsets.UTF_8));
        int end;
        while ((end = firstLineEnd()) >= 0)
        {
            String line = incoming.substring(0, end);
            incoming.delete(0, end + 1);
            if (line.trim().isEmpty())
            {
                continue;
            }
            receivedLines.add(line);
            if (answering)
            {
                for (String reply : answer(line.trim()))
                {
                    send(reply);
                }
            }
        }
    }

    private int firstLineEnd()
    {
        for (int i = 0; i < incoming.length(); i++)
        {
            if (incoming.charAt(i) == '\n' || incoming.charAt(i) == '\r')
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends a line to the library, as the reader does for its replies and its unsolicited reports
     */
    public synchronized void send(String line)
    {
        byte[] bytes = (line + "\r\n").getBytes(StandardCharsets.UTF_8);
        outgoing.write(bytes, 0, bytes.length);
    }

    /** @return the number of bytes waiting to go to the library */
    public synchronized int available()
    {
        return outgoing.size();
    }

    /**
     * Takes up to length bytes that the reader sends to the library; never blocks
     *
     * @return the number of bytes taken, 0 when there are none
     */
    public synchronized int read(byte[] buffer, int offset, int length)
    {
        byte[] waiting = outgoing.toByteArray();
        int count = Math.min(length, waiting.length);
        System.arraycopy(waiting, 0, buffer, offset, count);
        outgoing.reset();
        outgoing.write(waiting, count, waiting.length - count);
        return count;
    }

    /**
     * Pairs the reader with the library's Bluetooth transport. Robolectric gives every device one
     * shared RFCOMM socket: a thread carries what the library writes to the reader and the
     * reader's answers back, until unplug is called.
     */
    public void plugInBluetooth(BluetoothDevice device) throws IOException
    {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream fromLibrary = shadowOf(socket).getOutputStreamSink();
        OutputStream toLibrary = shadowOf(socket).getInputStreamFeeder();
        pumping = true;
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try
            {
                while (pumping)
                {
                    // Polling available() never blocks on a pipe whose writer thread has ended
                    int count = fromLibrary.available() > 0 ? fromLibrary.read(buffer) : 0;
                    if (count > 0)
                    {
                        write(buffer, 0, count);
                    }
                    while ((count = read(buffer, 0, buffer.length)) > 0)
                    {
                        toLibrary.write(buffer, 0, count);
                    }
                    Thread.sleep(2);
                }
            }
            catch (IOException | InterruptedException e)
            {
                pumping = false;
            }
        }, "StandInReader");
        pump.setDaemon(true);
        pump.start();
    }

    /**
     * Stops the Bluetooth link; the library then finds the connection lost
     */
    public void unplug()
    {
        pumping = false;
    }

    /**
     * Computes the reply to one command line
     */
    protected List<String> answer(String line)
    {
        if (line.startsWith(">"))
        {
            // RF pass-through: only "<" and the first tag's answer in hex; READ (30, block) gives the block
            String bytes = line.substring(1).toUpperCase();
            boolean read = !hfLfTags.isEmpty() && bytes.length() == 4 && bytes.startsWith("30");
            return List.of("<" + (read ? hfLfBlocks.getOrDefault(Integer.parseInt(bytes.substring(2), 16), "") : ""));
        }
        List<String> reply = new ArrayList<>();
        reply.add("CS: " + line);
        String name = commandName(line);
        List<String> options = options(line.substring(name.length()));
        boolean known = true;
        switch (name)
        {
            case ".ab":
                break;
            case ".vr":
                reply.add("SN: " + serialNumber);
                reply.add("BA: " + bluetoothAddress);
                break;
            case ".sr":
                String newRegion = option(options, "s");
                if (newRegion != null)
                {
                    region = newRegion;
                }
                if (options.contains("p"))
                {
                    reply.add(String.format("PR: -ma%d-mi%d", maximumOutputPower, minimumOutputPower));
                }
                reply.add("SR: " + region);
                break;
            case ".it":
            case ".rt":
                // Inventory reports every tag; read reports the first one and its blocks
                if (hfLfTags.isEmpty())
                {
                    reply.add("ER: 005");
                    return reply;
                }
                if ("yes".equals(option(options, "dt")))
                {
                    reply.add("DT: " + LocalDateTime.now().withNano(0));
                }
                for (Map.Entry<String, String> tag : hfLfTags.entrySet())
                {
                    reply.add("ID: " + tag.getKey());
                    if ("yes".equals(option(options, "tt")))
                    {
                        reply.add("TT: " + tag.getValue());
                    }
                    if (name.equals(".rt"))
                    {
                        String read = readHfLfBlocks(options);
                        reply.add(read);
                        if (read.startsWith("ER:"))
                        {
                            return reply;
                        }
                        break;
                    }
                }
                break;
            default:
                known = false;
        }
        reply.add(known ? "OK:" : "ER: 001");
        return reply;
    }

    /** @return the RM: line of the blocks from -do for -dl blocks, or ER: 006 (a refused key) */
    private String readHfLfBlocks(List<String> options)
    {
        if (hfLfKey != null && !hfLfKey.equals(option(options, "ak")))
        {
            return "ER: 006";
        }
        String offset = option(options, "do");
        String length = option(options, "dl");
        int first = offset == null ? 0 : Integer.parseInt(offset, 16);
        int end = first + (length == null ? 1 : Integer.parseInt(length, 16));
        StringBuilder data = new StringBuilder();
        for (int block = first; block < end; block++)
        {
            String hex = hfLfBlocks.getOrDefault(block, "");
            for (int i = 0; i + 1 < hex.length(); i += 2)
            {
                boolean ascii = "asc".equals(option(options, "td"));
                data.append(ascii ? String.valueOf((char) Integer.parseInt(hex.substring(i, i + 2), 16)) : hex.substring(i, i + 2));
            }
        }
        return "RM: " + data;
    }

    /** @return the command name: the text up to the first option or space */
    static String commandName(String line)
    {
        int end = 0;
        while (end < line.length() && line.charAt(end) != '-' && line.charAt(end) != ' ')
        {
            end++;
        }
        return line.substring(0, end);
    }

    /** @return the options of a command line without their '-'; quoted text stays in one option */
    static List<String> options(String text)
    {
        List<String> options = new ArrayList<>();
        boolean quoted = false;
        for (char c : text.toCharArray())
        {
            if (c == '"')
            {
                quoted = !quoted;
            }
            if (c == '-' && !quoted)
            {
                options.add("");
            }
            else if (!options.isEmpty())
            {
                options.set(options.size() - 1, options.get(options.size() - 1) + c);
            }
        }
        options.replaceAll(String::trim);
        return options;
    }

    /** @return the value of the first option that starts with the prefix, or null when there is none */
    static String option(List<String> options, String prefix)
    {
        for (String option : options)
        {
            if (option.startsWith(prefix))
            {
                return option.substring(prefix.length());
            }
        }
        return null;
    }
}
