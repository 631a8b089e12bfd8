/*
 * Copies, deletes and counts files on disk. copyFilesToFolder streams each source file into a
 * target folder under a name prefixed with a running sequence number, and on an IOException drops
 * the failing path and recursively copies the rest; deleteFileOrDirectory removes a tree depth
 * first, and getFolderSize counts a folder's direct entries.
 */
package za.co.zalbezo.dealeredit.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public final class FileUtil {

    private static final int DEFAULT_BUFFER_SIZE = 1024;

    private FileUtil() {
    }

    public static void copyFilesToFolder(File targetFolderPath, List<String> sourceFolderPaths) {

        // Position in sourceFolderPaths of the file being copied, used to resume after a failed
        // copy.
        int index = 0;

        try {

            if (!targetFolderPath.exists()) {
                targetFolderPath.mkdirs();
            }

            if (!sourceFolderPaths.isEmpty()) {
                File targetFolder = new File(targetFolderPath.getAbsolutePath());
                // Numbering starts at the current entry count: with 3 entries already present, two
                // sources become 3_ and 4_ files, the rest of each name coming from
                // PhotoUtil.handlePreviousSequence.
                int numberOfFilesInTargetFolder = targetFolder.listFiles().length;

                // Numbering continues after the files already in the target folder.
                int sequenceNumber = numberOfFilesInTargetFolder;

                for (String filePath : sourceFolderPaths) {

                    File sourceFile = new File(filePath);
                    InputStream in = new FileInputStream(filePath);
                    try {
                        OutputStream out = new FileOutputStream(targetFolderPath.getAbsolutePath() + File.separator
                                + sequenceNumber
                                + "_"
                                + PhotoUtil.handlePreviousSequence(sourceFile.getName()));
                        try {
                            // Copies in 1024-byte chunks until read returns -1; the nested finally
                            // blocks close the output and then the input even when a write fails.
                            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                            int length;
                            while ((length = in.read(buffer)) != -1) {
                                out.write(buffer, 0, length);
                            }

                            out.flush();
                        } finally {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }

                    sequenceNumber++;
                    index++;
                }
            }

        } catch (IOException e) {
            // The failing path is removed from the passed list, so the caller sees the shorter
            // list, and copying resumes from the entry that followed it; the recursive call
            // recounts the target folder to pick the next sequence number.
            sourceFolderPaths.remove(index);
            copyFilesToFolder(targetFolderPath, sourceFolderPaths.subList(index, sourceFolderPaths.size()));
            Log.e(FileUtil.class.getSimpleName(), e.getMessage());
        }
    }

    public static void deleteFileOrDirectory(String filePath) {
        File file = new File(filePath);

        // Children are deleted first because File.delete fails on a directory that is not empty.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (File fileToDelete : files) {
                deleteFileOrDirectory(fileToDelete.toString());
            }
        }

        if (!file.delete()) {
            LogUtil.d(FileUtil.class.getSimpleName(), "File wasn't deleted");
        } else {
            LogUtil.d(FileUtil.class.getSimpleName(), "File deleted");
        }
    }

    public static int getFolderSize(String filePath) {
        File file = new File(filePath);
        // Counts direct entries, not bytes or nested files; listFiles returns null for a missing
        // path or a non-directory, which gives 0.
        return file.listFiles() != null ? file.listFiles().length : 0;
    }

}
