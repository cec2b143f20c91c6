/*
 * Checks that the multipart upload builder turns plain fields and one file into a form-data body,
 * and that its progress listener reports completion exactly once. The body is written into an
 * in-memory buffer so the test can read the real part headers. Writing the body is also what makes
 * the file part report progress, so the done list is checked only after writeTo.
 */
package com.bravario.yunclassroom.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okio.BufferedSink;
import okio.Okio;

import org.junit.Test;

public class MultipartParamsBuilderImplTest {

    @Test
    public void uploadBodyCarriesFieldsAndFileAndReportsProgressToTheEnd() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), "picture-bytes".getBytes("UTF-8"));
        List<String> done = new ArrayList<>();

        MultipartParamsBuilderImpl builder = new MultipartParamsBuilderImpl("image/jpg");
        builder.put("ClassroomId", 12);
        builder.put("Title", "week one");
        // The cast selects the String overload of put for a null value.
        builder.put("Skipped", (String) null);
        builder.putFile("file", file);
        builder.setProgressListener((written, total, isDone, tag) -> {
            if (isDone) done.add(tag + ":" + written + "/" + total);
        });
        MultipartBody body = builder.build();

        // Three parts are expected: ClassroomId, Title and the file; the null-valued Skipped field
        // adds no part.
        assertEquals(3, body.size());
        assertEquals("form-data", body.type().subtype());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BufferedSink sink = Okio.buffer(Okio.sink(out));
        body.writeTo(sink);
        sink.flush();
        String text = out.toString("UTF-8");
        // The int 12 is sent as the two characters "12", hence Content-Length: 2 on that part.
        assertTrue(text.contains("name=\"ClassroomId\"\r\nContent-Length: 2\r\n\r\n12\r\n"));
        assertTrue(text.contains("name=\"Title\""));
        assertTrue(text.contains("filename=\"" + file.getName() + "\"\r\nContent-Type: image/jpg"));
        assertTrue(text.contains("picture-bytes"));
        assertEquals(1, done.size());
        // The tag is the file's form name, and "picture-bytes" is 13 bytes, so the final report
        // reads 13 of 13.
        assertEquals("file:13/13", done.get(0));
    }
}
