package com.sk.file;

import com.sk.common.DBROConfig;
import com.sk.db.TransData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * Builds the SKN file of an MMS row under DBROConfig.getSknPath().
 *
 * <pre>
 * The SKN layout is a run of parts, each one a header line, its bytes and CR LF:
 *   SUBJECT [length]CR LF [mms_subject bytes] CR LF
 *   TEXT [length]CR LF [mms_body bytes] CR LF
 *   FILE:[file_type] [length]CR LF [file bytes] CR LF     (one part per attached file)
 * The texts are in DBROConfig.getDBCharSet(); lengths count bytes.
 * </pre>
 */
public class MakeSkn {

	/**
	 * Writes the SKN file of td and returns its bytes and path; isLGUMMS (the retry line) names
	 * the file apart from the first send's.
	 */
	public static SKNFileDAO makeMMSFile(boolean isLGUMMS, TransData td) throws Exception {
		ByteArrayOutputStream skn = new ByteArrayOutputStream();
		String charSet = DBROConfig.getDBCharSet();

		addPart(skn, "SUBJECT", td.getMms_subject().getBytes(charSet));
		addPart(skn, "TEXT", td.getMms_body().getBytes(charSet));
		for (int i = 1; i <= 5; i++) {
			if (td.getFile_type(i).length() > 0) {
				addPart(skn, "FILE:" + td.getFile_type(i), Files.readAllBytes(new File(td.getFile_name(i)).toPath()));
			}
		}

		File sknFile = new File(DBROConfig.getSknPath(), (isLGUMMS ? "LGU_" : "") + td.getMms_seq() + "_" + td.getTran_pr() + ".skn");
		byte[] sknBytes = skn.toByteArray();
		Files.write(sknFile.toPath(), sknBytes);
		return new SKNFileDAO(sknBytes, sknFile.getPath());
	}

	/**
	 * The bytes of the SKN file that td names (build_yn Y).
	 */
	public static byte[] readSKNFileByte(TransData td) throws Exception {
		return Files.readAllBytes(new File(td.getSknFileName()).toPath());
	}

	private static void addPart(ByteArrayOutputStream skn, String name, byte[] data) throws Exception {
		skn.write((name + " " + data.length + "\r\n").getBytes());
		skn.write(data);
		skn.write("\r\n".getBytes());
	}
}
