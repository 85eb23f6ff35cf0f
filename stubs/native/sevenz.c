/*
 * Stand-in for the "7z" native library that SevenZUtils loads (p7zip's JNI build is not in the
 * repo and is served by no registry): the same two JNI functions, extracting 7z, zip and the other
 * formats that Debian's libarchive reads. decEnable (the app's own decryption switch) is not
 * supported here. Returns 0 on success, 1 on a failed extraction, 2 on a command it can't read.
 */
#include <jni.h>
#include <archive.h>
#include <archive_entry.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int extract(const char *zip, const char *out, int keep_paths) {
    struct archive *in = archive_read_new();
    struct archive *disk = archive_write_disk_new();
    struct archive_entry *entry;
    int rc = 0, r;
    archive_read_support_format_all(in);
    archive_read_support_filter_all(in);
    archive_write_disk_set_options(disk, ARCHIVE_EXTRACT_TIME | ARCHIVE_EXTRACT_PERM
            | ARCHIVE_EXTRACT_SECURE_NODOTDOT | ARCHIVE_EXTRACT_SECURE_SYMLINKS);
    if (archive_read_open_filename(in, zip, 10240) != ARCHIVE_OK) {
        rc = 1;
        goto done;
    }
    while ((r = archive_read_next_header(in, &entry)) == ARCHIVE_OK) {
        const char *name = archive_entry_pathname(entry);
        if (!keep_paths) {
            const char *slash = strrchr(name, '/');
            if (archive_entry_filetype(entry) == AE_IFDIR) continue;
            if (slash) name = slash + 1;
        }
        size_t len = strlen(out) + strlen(name) + 2;
        char *path = malloc(len);
        snprintf(path, len, "%s/%s", out, name);
        archive_entry_set_pathname(entry, path);
        free(path);
        if (archive_write_header(disk, entry) != ARCHIVE_OK) {
            rc = 1;
            break;
        }
        const void *buf;
        size_t size;
        la_int64_t offset;
        while ((r = archive_read_data_block(in, &buf, &size, &offset)) == ARCHIVE_OK) {
            if (archive_write_data_block(disk, buf, size, offset) != ARCHIVE_OK) break;
        }
        if (r != ARCHIVE_EOF || archive_write_finish_entry(disk) != ARCHIVE_OK) {
            rc = 1;
            break;
        }
    }
    if (r != ARCHIVE_EOF && r != ARCHIVE_OK) rc = 1;
done:
    archive_read_free(in);
    archive_write_free(disk);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_cydelor_common_utils_SevenZUtils_extract7z(
        JNIEnv *env, jclass cls, jstring zipFile, jstring outputPath, jboolean decEnable) {
    const char *zip = (*env)->GetStringUTFChars(env, zipFile, NULL);
    const char *out = (*env)->GetStringUTFChars(env, outputPath, NULL);
    int rc = extract(zip, out, 1);
    (*env)->ReleaseStringUTFChars(env, zipFile, zip);
    (*env)->ReleaseStringUTFChars(env, outputPath, out);
    return rc;
}

/* A 7z extract command line: [7z|7za] x|e ARCHIVE [-oDIR] [-y ...]; x keeps paths, e drops them. */
JNIEXPORT jint JNICALL Java_com_cydelor_common_utils_SevenZUtils_executeCommand(
        JNIEnv *env, jclass cls, jstring cmdLine) {
    const char *cmd = (*env)->GetStringUTFChars(env, cmdLine, NULL);
    char *line = strdup(cmd), *save = NULL, *tok;
    const char *verb = NULL, *archive = NULL, *out = ".";
    (*env)->ReleaseStringUTFChars(env, cmdLine, cmd);
    for (tok = strtok_r(line, " ", &save); tok; tok = strtok_r(NULL, " ", &save)) {
        if (!verb && (strcmp(tok, "7z") == 0 || strcmp(tok, "7za") == 0)) continue;
        if (!verb) verb = tok;
        else if (strncmp(tok, "-o", 2) == 0) out = tok + 2;
        else if (tok[0] != '-' && !archive) archive = tok;
    }
    int rc = 2;
    if (verb && archive && (strcmp(verb, "x") == 0 || strcmp(verb, "e") == 0)) {
        rc = extract(archive, out, strcmp(verb, "x") == 0);
    }
    free(line);
    return rc;
}
