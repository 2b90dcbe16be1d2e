/*
 * Keeps small text values as files in the app's files directory: the policy commit id in COMMIT_ID
 * and one ETag per PolicyType at its getEtagPath. Reads yield null when the file is absent or
 * unreadable, and writes create missing parent folders and replace the whole content.
 */
package com.draralia.privacy.policy;

import android.content.Context;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

public class CommitIdStore {

    private static CommitIdStore instance;
    private Context context;

    private CommitIdStore(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance and ignore their context, so every read and write uses
     * the context given on the first call.
     */
    public static CommitIdStore getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else {
            instance = new CommitIdStore(context);
            return instance;
        }
    }

    private String readFile(File file) {
        if (file.exists()) {
            // Reads one character at a time; any exception is printed and the method falls through
            // to return null, the same as a missing file.
            StringBuffer buffer = new StringBuffer();
            try (FileReader reader = new FileReader(file)) {
                int read = 0;
                while ((read = reader.read()) != -1) {
                    buffer.append((char) read);
                }
                return buffer.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void writeFile(File file, String content) {
        try {
            if (!file.exists()) {
                File parent = file.getParentFile();
                parent.mkdirs();
                file.createNewFile();
            }
            PrintWriter writer = new PrintWriter(file);
            writer.write(content);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            //ignore
        }
    }

    public String getCommitId() {
        return readFile(new File(context.getFilesDir(), "COMMIT_ID"));
    }

    public void saveCommitId(String id) {
        writeFile(new File(context.getFilesDir(), "COMMIT_ID"), id);
    }

    public String getEtag(PolicyType policy) {
        return readFile(new File(policy.getEtagPath(context)));
    }

    public void saveEtag(PolicyType policy, String etag) {
        writeFile(new File(policy.getEtagPath(context)), etag);
    }
}
