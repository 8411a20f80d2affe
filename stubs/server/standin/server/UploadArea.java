/*
 * Part of the server stand-in: the file upload host (the app's upload address is reached through
 * the server address). The file is kept and served under files/uploads/; the answer is its
 * address and, for an image, its size.
 */
package standin.server;

import java.io.IOException;
import java.io.UncheckedIOException;

public class UploadArea implements StubServer.Area {
    @Override
    public void register(StubServer s) {
        s.serve("/upload/api_upload.php", r -> {
            Request.Upload file = r.files.get("file");
            if (file == null || file.bytes.length == 0) throw new StubServer.Refusal(400, "没有上传文件");
            try {
                return s.saveUpload(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
