/*
 * Build step: aapt (v1) always gives the app package the id 0x7f, but the committed R class holds
 * ids whose package byte is another one. This rewrites an apk built by aapt to that package id:
 * the resource table (package id, references in values and styles, plus a library chunk that maps
 * the id to the package name) and every compiled XML file. Usage: java PatchPackageId.java APK 0x66
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Rewrites the apk in one pass: main copies every zip entry into a temporary file, sending the
 * resource table through patchTable and each compiled XML file through patchXml, then moves the
 * result over the apk. Both walkers hand each id they find to patchRef, directly or through
 * patchValue, and patchRef reads the static newId, so main must set newId before any entry is
 * patched.
 */
public class PatchPackageId {
    private static final int APP = 0x7f;
    private static int newId;

    public static void main(String[] args) throws Exception {
        File apk = new File(args[0]);
        // Integer.decode takes hex such as 0x66 as well as decimal.
        newId = Integer.decode(args[1]);
        // The rewritten apk goes to a sibling file and replaces the input only after every entry
        // is written, so a failure part way leaves the input apk as it was.
        File out = new File(apk.getPath() + ".tmp");
        try (ZipFile zip = new ZipFile(apk); ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(out))) {
            for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
                ZipEntry in = en.nextElement();
                byte[] data;
                try (InputStream is = zip.getInputStream(in)) {
                    data = is.readAllBytes();
                }
                if (in.getName().equals("resources.arsc")) {
                    data = patchTable(data);
                } else if (in.getName().endsWith(".xml") && data.length > 8 && le(data).getShort(0) == 0x0003) {
                    // patchXml writes through the wrapping buffer into data itself, since no XML
                    // chunk changes size; the table grows, so patchTable returns a new array
                    // instead.
                    patchXml(le(data));
                }
                ZipEntry entry = new ZipEntry(in.getName());
                entry.setMethod(in.getMethod());
                // ZipOutputStream needs the size and CRC of a STORED entry before its data, while
                // it works them out itself for a deflated one; the old values can't be reused,
                // because the table's size changes.
                if (in.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setSize(data.length);
                    entry.setCompressedSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                zos.putNextEntry(entry);
                zos.write(data);
                zos.closeEntry();
            }
        }
        Files.move(out.toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static ByteBuffer le(byte[] data) {
        return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A resource id of the app package at pos gets the new package id. */
    private static void patchRef(ByteBuffer b, int pos) {
        int ref = b.getInt(pos);
        // The unsigned shift takes the top byte: with newId 0x66, 0x7f020001 becomes 0x66020001,
        // while framework ids such as 0x01010000 and null (0) stay as they are.
        if (ref >>> 24 == APP) {
            b.putInt(pos, (newId << 24) | (ref & 0xffffff));
        }
    }

    /** A Res_value at pos: references and attributes (plain or dynamic) to the app package. */
    private static void patchValue(ByteBuffer b, int pos) {
        // A Res_value keeps its type byte at offset 3 and its data at offset 4; values of other
        // types hold no id and are left alone.
        int type = b.get(pos + 3) & 0xff;
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) {
            patchRef(b, pos + 4);
        }
    }

    private static byte[] patchTable(byte[] data) {
        ByteBuffer b = le(data);
        // Top-level chunks are walked from the end of the table header, each step adding the
        // chunk's own size, so the string pool is skipped.
        for (int pos = b.getShort(2); pos < data.length; pos += b.getInt(pos + 4)) {
            if (b.getShort(pos) != 0x0200) {
                continue;
            }
            // A second run over the same apk would find newId here, so it stops rather than
            // patching twice.
            if (b.getInt(pos + 8) != APP) {
                throw new IllegalStateException("package id is " + b.getInt(pos + 8) + ", not 0x7f: patched already?");
            }
            b.putInt(pos + 8, newId);
            int end = pos + b.getInt(pos + 4);
            // Inside the package, only type chunks (0x0201) hold entries whose values can carry
            // ids; the package's string pools and type specs are skipped.
            for (int c = pos + b.getShort(pos + 2); c < end; c += b.getInt(c + 4)) {
                if (b.getShort(c) == 0x0201) {
                    patchType(b, c);
                }
            }
            // A library chunk naming the package under its id, so the runtime maps the id to it.
            ByteBuffer lib = ByteBuffer.allocate(12 + 4 + 256).order(ByteOrder.LITTLE_ENDIAN);
            // A 12-byte header, then one entry: the id as 32 bits and the 256-byte UTF-16 package
            // name, copied from the package header at pos + 12.
            lib.putShort((short) 0x0203).putShort((short) 12).putInt(lib.capacity()).putInt(1).putInt(newId);
            byte[] name = new byte[256];
            System.arraycopy(data, pos + 12, name, 0, 256);
            lib.put(name);
            ByteArrayOutputStream joined = new ByteArrayOutputStream();
            // The chunk goes right after the package's old end, and both size fields below grow by
            // 272, so it becomes the package's last child and the table's total still matches.
            joined.write(data, 0, end);
            joined.writeBytes(lib.array());
            joined.write(data, end, data.length - end);
            byte[] result = joined.toByteArray();
            ByteBuffer r = le(result);
            r.putInt(pos + 4, r.getInt(pos + 4) + lib.capacity());
            r.putInt(4, r.getInt(4) + lib.capacity());
            return result;
        }
        throw new IllegalStateException("no package in the resource table");
    }

    private static void patchType(ByteBuffer b, int c) {
        // entryCount sits at offset 12 and entriesStart at 16; 32-bit entry offsets follow the
        // chunk header, and -1 marks an entry absent in this configuration.
        int count = b.getInt(c + 12);
        int entries = c + b.getInt(c + 16);
        for (int i = 0; i < count; i++) {
            int offset = b.getInt(c + b.getShort(c + 2) + 4 * i);
            if (offset == -1) {
                continue;
            }
            int e = entries + offset;
            int size = b.getShort(e) & 0xffff;
            // Without the complex flag, one Res_value follows the size-byte entry header; with it,
            // e + 8 holds the parent id and e + 12 the count of 12-byte map items, each an
            // attribute id then a Res_value, so with size 16 the second item is at e + 28.
            if ((b.getShort(e + 2) & 0x0001) == 0) {
                patchValue(b, e + size);
                continue;
            }
            patchRef(b, e + 8);
            int maps = b.getInt(e + 12);
            for (int m = 0, p = e + size; m < maps; m++, p += 12) {
                patchRef(b, p);
                patchValue(b, p + 4);
            }
        }
    }

    private static void patchXml(ByteBuffer b) {
        int length = b.getInt(4);
        // The walk is bounded by the file's total size at offset 4 and starts after the XML
        // header.
        for (int c = b.getShort(2); c < length; c += b.getInt(c + 4)) {
            int type = b.getShort(c);
            int ext = c + b.getShort(c + 2);
            if (type == 0x0180) {
                // The resource map is a plain array of 32-bit attribute ids, running to the
                // chunk's end.
                for (int p = ext; p < c + b.getInt(c + 4); p += 4) {
                    patchRef(b, p);
                }
            } else if (type == 0x0104) {
                // A CDATA node's extension starts with the text's string index, so its Res_value
                // is 4 bytes in.
                patchValue(b, ext + 4);
            } else if (type == 0x0102) {
                // attributeStart, attributeSize and attributeCount sit at offsets 8, 10 and 12 of
                // the start-element extension; each attribute's typed value follows its namespace,
                // name and raw value, 12 bytes in.
                int start = ext + (b.getShort(ext + 8) & 0xffff);
                int size = b.getShort(ext + 10) & 0xffff;
                int count = b.getShort(ext + 12) & 0xffff;
                for (int a = 0; a < count; a++) {
                    patchValue(b, start + a * size + 12);
                }
            }
        }
    }
}
