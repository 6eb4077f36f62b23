/*
 * Compresses byte arrays with Deflater at level 9 and inflates them back with Inflater, copying
 * through a 1 KB buffer into a growing output stream. Errors are logged, and whatever output was
 * produced up to that point is returned. Callers can therefore get partial data, but never an
 * exception or null from a failed stream.
 */
package com.tencent.wscl.common;

import com.tencent.wscl.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZipUtil {
    public static byte[] unZip(byte[] input) {
        Inflater decompresser = new Inflater();
        decompresser.setInput(input);
        // The output starts at the input's size and grows as needed.
        ByteArrayOutputStream output = new ByteArrayOutputStream(input.length);
        byte[] buf = new byte[1024];
        while (true) {
            final byte[] result = buf;
            try {
                // The loop ends when the stream is finished or the inflater can make no more
                // progress.
                if (!decompresser.finished()) {
                    int temp1 = decompresser.inflate(result);
                    // truncated or dictionary-bound input can make no further progress
                    if (temp1 == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                        output.close();
                        return output.toByteArray();
                    }
                    // A zero-length inflate that has not stalled writes nothing, and the loop
                    // tries again.
                    output.write(result, 0, temp1);
                    buf = result;
                } else {
                    output.close();
                    return output.toByteArray();
                }
            } catch (DataFormatException e) {
                Logger.error("ZipUtil", "unZip Byte[] " + e.getMessage());
                return output.toByteArray();
            } catch (IOException e2) {
                Logger.error("ZipUtil", "unZip Byte[] " + e2.getMessage());
                return output.toByteArray();
            }
        }
    }

    public static byte[] zip(byte[] input) {
        Deflater compresser = new Deflater();
        compresser.setLevel(9);
        compresser.setInput(input);
        // finish must come before the loop; without it finished never becomes true and the loop
        // would not end.
        compresser.finish();
        ByteArrayOutputStream output = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!compresser.finished()) {
                int tmp = compresser.deflate(buf);
                // Each pass writes only the bytes deflate produced, which may be fewer than the
                // 1024 in the buffer.
                output.write(buf, 0, tmp);
            }
            output.close();
            return output.toByteArray();
        } catch (Exception e) {
            // On error the output produced so far is returned.
            Logger.error("ZipUtil", "zip Byte[] " + e.getMessage());
            return output.toByteArray();
        }
    }
}
