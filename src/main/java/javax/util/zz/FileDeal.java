/*
 * Static file-system helpers: copying, moving, deleting and listing files and directories,
 * serializing objects to files, reading and writing whole files as bytes or text, re-encoding text
 * files and search-and-replace across them, plus a small command-line entry. Stream transfer in
 * copy, writeFile and getInputStreamData goes through output, which pumps an InputStream into an
 * OutputStream with a caller-sized buffer. Text is read by readFile, which picks the charset from
 * a leading byte order mark and falls back to GBK; replaceFile and loadProperty read through it.
 * The recursive walkers (recursiveCopyDir, changeFileCharset, recursiveReplaceFiles,
 * recursiveCopyFiles, findFileByName) call themselves for each subdirectory and act on the plain
 * files they meet. The only shared state is the logger and the public byte-order-mark arrays.
 */
package javax.util.zz;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Holds only static members and cannot be instantiated from outside, since its only constructor is
 * private.
 */
public class FileDeal {
	/**
	 * Used by copy, changeFileCharset and recursiveReplaceFiles to record I/O failures that those
	 * methods catch instead of throwing.
	 */
	private static Logger logger = Logger.getLogger(FileDeal.class);
	
	/**
	 * Byte order marks that changeFileCharset puts in front of the re-encoded bytes when the
	 * target charset is UTF-8, UTF-16LE or UTF-16BE; readFile tests the same sequences inline
	 * rather than through these arrays. They are public and not final, so callers can change the
	 * prefix that gets written.
	 */
	public static byte[] FILEHEAD_UTF8 = new byte[]{(byte)0xEF,(byte)0xBB,(byte)0xBF};
	public static byte[] FILEHEAD_UTF16LE = new byte[]{(byte)0xFF,(byte)0xFE};
	public static byte[] FILEHEAD_UTF16BE = new byte[]{(byte)0xFE,(byte)0xFF};
	
    private FileDeal() {
    }

    /**
     * 文件移动
     *
     * @param src String      源文件
     * @param target String   目标文件
     */
    public static final void move(String src, String target) {
        // The source is deleted only when copy reports success, so a failed copy leaves the source
        // in place; the delete result is not checked, so both files can remain.
        if (copy(src, target)) {
            delete(src);
        }

    }

    /**
     * 删除文件
     *
     * @param afile String
     */
    public static final void delete(String afile) {
        File file = new File(afile);

        // File.delete's boolean result is ignored, so a file that cannot be removed, or a
        // non-empty directory, is left without any report.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 文件复制
     *
     * @param srcFile String       源文件
     * @param targetFile String    目标文件
     */
    public static final boolean copy(String srcFile, String targetFile) {
    	// A 64 KB buffer is used for the stream transfer. Both streams are closed, also when an
    	// exception occurs.
    	int BUFSIZE = 64*1024;
        // The source is opened first, so a missing source throws before the target is created or
        // truncated; the target's parent directory must already exist.
        try (InputStream fis = new FileInputStream(srcFile);
             OutputStream fos = new FileOutputStream(targetFile)) {

            output(fis, fos, BUFSIZE);

            return true;
        } catch (IOException ex) {
            // Every IOException, whether from opening or from the transfer, becomes a logged error
            // and a false result, which move relies on.
            logger.error(ex.getMessage(),ex);
            return false;
        }
    }

    /**
     * 生成目录
     *
     * @param home String
     */
    public static final void makeDir(String home) {
        File homedir = new File(home);

        // Nothing happens if the path already exists, even as a plain file; mkdirs also creates
        // missing parents and its result is ignored, so a failure only shows when something is
        // later written below the path.
        if (!homedir.exists()) {
            homedir.mkdirs();
        }
    }

    /**
     * 目录拷贝
     *
     * @param sourcedir String
     * @param destdir String
     * @throws IOException
     */
    public static final void CopyDir(String sourcedir, String destdir) throws
    		IOException {
        File dest = new File(destdir);
        File source = new File(sourcedir);
        // list() returns null when sourcedir is missing or is not a directory, which is reported
        // before the destination is made. Subdirectories are skipped.
        String[] files = source.list();
        if (files == null) {
            throw new IOException(source.toString() + " do not exist!");
        }

        makeDir(destdir);
        for (int i = 0; i < files.length; i++) {
            String sourcefile = source + File.separator + files[i];
            String destfile = dest + File.separator + files[i];
            File temp = new File(sourcefile);

            if (temp.isFile()) {
                // copy's result is ignored: a file that fails to copy is only logged and the loop
                // moves on to the next entry.
                copy(sourcefile, destfile);
            }
        }
    }

    /**
     * 目录递归删除
     *
     * @param dir String
     * @throws IOException
     */
    public static final void recursiveRemoveDir(String dir) throws IOException {
        File directory = new File(dir);

        if (!directory.exists()) {
            throw new IOException(directory.toString() + " do not exist!");
        }

        String[] filelist = directory.list();
        File tmpFile = null;

        for (int i = 0; i < filelist.length; i++) {
            // Depth-first: children are removed before the directory itself, because File.delete
            // only removes empty directories; no delete result is checked, so a leftover entry
            // makes the final delete fail without an exception.
            tmpFile = new File(directory.getAbsolutePath(), filelist[i]);
            if (tmpFile.isDirectory()) {
                recursiveRemoveDir(tmpFile.getAbsolutePath());
            }
            else if (tmpFile.isFile()) {
                tmpFile.delete();
            }
        }

        directory.delete();
        filelist=null;
    }

    /**
     * 目录递归拷贝
     *
     * @param sourcedir String
     * @param destdir String
     * @throws IOException
     */
    public static final void recursiveCopyDir(String sourcedir, String destdir) throws
    		IOException {
        File source = new File(sourcedir);
        File dest = new File(destdir);

        // The destination is created before the source is checked, so a missing source, or one
        // that is a plain file, still leaves an empty destination directory behind.
        makeDir(destdir);
        if (!source.isDirectory()) {
            throw new IOException(source.toString() + " do not exist!");
        }

        String[] filelist = source.list();
        File tmpFile = null;
        String tmpFileAbsolutePath = null;

        // Computed once and reused for every child; each subdirectory is recreated below it by the
        // recursive call's own makeDir.
        String destFileAbsolutePath = dest.getAbsolutePath();
        for (int i = 0; i < filelist.length; i++) {
            tmpFile = new File(source.getAbsolutePath(), filelist[i]);
            tmpFileAbsolutePath = tmpFile.getAbsolutePath();

            if (tmpFile.isDirectory()) {
                recursiveCopyDir(tmpFileAbsolutePath,
                                 destFileAbsolutePath + File.separator +
                                 tmpFile.getName());
            }
            else if (tmpFile.isFile()) {
                // Copy failures are logged inside copy and do not stop the walk.
                copy(tmpFileAbsolutePath,
                     destFileAbsolutePath + File.separator + tmpFile.getName());
            }

        }
        filelist=null;
    }

    /**
     * 对象写入文件
     *
     * @param object Serializable
     * @param objectFile File
     * @throws IOException
     */
    public static void writeObject(Serializable object, File objectFile) throws
    		IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The object is serialized fully into memory first, so a NotSerializableException is
        // thrown before the target file is opened or truncated.
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        oos.flush();

        // Opening the stream truncates any existing file; the whole serialized array is written in
        // one call.
        FileOutputStream fos = new FileOutputStream(objectFile);
        fos.write(baos.toByteArray());
        fos.flush();
        fos.close();
        baos.close();
        oos.close();
    }

    /**
     * 文件读取
     *
     * @param afile File
     * @throws FileNotFoundException
     * @throws IOException
     * @throws ClassNotFoundException
     * @return Object
     */
    public static Object readObject(File afile) throws FileNotFoundException,
            IOException, ClassNotFoundException {

        FileInputStream fis = new FileInputStream(afile);
        // available() is taken as the full file length, and a single read is assumed to fill the
        // whole array. The file is closed once read, before the object is read from the bytes.
        byte[] filebytes;
        try {
            filebytes = new byte[fis.available()];
            fis.read(filebytes);
        } finally {
            fis.close();
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(filebytes);
        // Deserialization reads from the in-memory copy; a ClassNotFoundException propagates when
        // the stored class cannot be loaded.
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object o = ois.readObject();
        bais.close();
        ois.close();
        filebytes=null;
        return o;
    }

    /**
     * 获取文件目录列表
     *
     * @param root String
     * @return String
     */
    public static String getFileList(String root) {
        File dir = new File(root);
        File[] files = dir.listFiles();
        StringBuffer buf = new StringBuffer();
        File afile = null;
        long filesize = 0;
        int filecount = 0;
        int dircount = 0;
        // Each entry becomes one tab-separated line: modification time, then the size in bytes or
        // <DIR>, then the name, with H added for hidden entries and R for entries that are not
        // writable. A visible, writable 120-byte a.txt gives "<time>\t120\ta.txt".
        for (int i = 0; i < files.length; i++) {
        	afile = files[i];
            buf.append(StringUtil.formatDate(new Date(afile.lastModified()),"yyyy-MM-dd HH:mm:ss")+"\t");
            if (afile.isDirectory()) {
                buf.append("<DIR>\t");
                dircount++;
            }
            else {
                buf.append(afile.length() + "\t");
                filesize += afile.length();
                filecount++;
            }
            buf.append(afile.getName());
            if (afile.isHidden()) {
                buf.append("\tH");
            }
            if (!afile.canWrite()) {
                buf.append("\tR");
            }
            buf.append("\n");
        }
        // The summary totals only plain files; directory sizes are not counted. Two files of 100
        // and 20 bytes plus one directory end the text with "2 File(s)\t120" and "1 Directory(s)".
        buf.append(filecount + " File(s)\t");
        buf.append(filesize + "\n");
        buf.append(dircount + " Directory(s)\n");
        return buf.toString();
    }

    /**
     * 从输入流读取转写到输出流
     *
     * @param in InputStream
     * @param out OutputStream
     * @throws IOException
     */
    public static void output(InputStream in, OutputStream out, int bufSize) throws
    		IOException {
        byte[] b = new byte[bufSize];
        int len = 0;

        // Each write uses only the len bytes just read, because read may fill less than the
        // buffer; the loop ends when read returns -1.
        while ((len = in.read(b)) != -1) {
            out.write(b, 0, len);
        }

        // Neither stream is closed here, since the caller owns both; the flush pushes data through
        // any buffering wrapper around out.
        out.flush();
        b=null;
    }

    /**
     * Drains is into memory with a 1 KB buffer and leaves it open for the caller; closing a
     * ByteArrayOutputStream has no effect, so the returned array is unaffected.
     */
    public static byte[] getInputStreamData(InputStream is) throws IOException {
        ByteArrayOutputStream bos = null;
        try {
            bos = new ByteArrayOutputStream();
            output(is, bos,1024);
            return bos.toByteArray();
        }
        finally {
            if (bos != null) {
                bos.close();
            }
        }
    }

    /**
     * Re-encodes text files (as judged by isTextFile) to charset in place, walking directories
     * recursively, and returns how many files were rewritten; files that StringUtil.getCharsetName
     * already reports as charset are skipped and not counted.
     */
    public static int changeFileCharset(File source,String charset) throws FileNotFoundException{
    	if(source==null){
    		throw new FileNotFoundException("null");
    	}
    	if(!source.exists()){
    		throw new FileNotFoundException(source.getAbsolutePath());
    	}
    	int count = 0;
    	File[] files = source.listFiles();
    	// listFiles returns null when source is a plain file, so the file itself becomes the only
    	// entry to process.
    	if(files==null){
    		files = new File[]{source};
    	}
    	for(int i=0;i<files.length;i++){
    		File f = files[i];
    		if(f.isDirectory()){
    			count += changeFileCharset(f,charset);
    		}else{
    			if(isTextFile(f.getName())){
    				try {
	    				byte[] b = readBinaryFile(f);
	    				String ch = StringUtil.getCharsetName(b);
	    				// The comparison ignores case, so "UTF-8" and "utf-8" count as the same
	    				// charset.
	    				if(!ch.equalsIgnoreCase(charset)){
	    					String s = new String(b,ch);
	    					//去掉开头的BOM, 目标编码需要时另行加上
	    					if(s.startsWith("\uFEFF")){
	    						s = s.substring(1);
	    					}
	    					// Only the three Unicode targets below get a byte order mark; a GBK
	    					// file converted to "utf-8" is written as FILEHEAD_UTF8 followed by
	    					// the UTF-8 text, while conversion to GBK writes no prefix.
	    					byte[] r = s.getBytes(charset);
	    					
	    					if(charset.equalsIgnoreCase("utf-8")){
	    						r = CommonUtil.arrayconcat(FILEHEAD_UTF8, r);
	    					}else if(charset.equalsIgnoreCase("utf-16le")){
	    						r = CommonUtil.arrayconcat(FILEHEAD_UTF16LE, r);
	    					}else if(charset.equalsIgnoreCase("utf-16be")){
	    						r = CommonUtil.arrayconcat(FILEHEAD_UTF16BE, r);
	    					}
	    					// Overwrites the file in place, so its modification time changes; an
	    					// unknown charset name raises UnsupportedEncodingException, an
	    					// IOException, which is logged and that file is skipped.
	    					writeFile(f,r, 1024);
	    					count++;
	    				}
    				} catch (FileNotFoundException e) {
    					logger.error(e.getMessage(),e);
    				} catch (IOException e) {
    					logger.error(e.getMessage(),e);
    				}
    			}
    		}
    	}
    	
    	return count;
    }
    
    public static void output(InputStream in, OutputStream out) throws
			IOException {
    	// Default buffer of 8 KB.
    	output(in,out,8192);
    }

    public static byte[] readBinaryFile(File file,int bufSize) throws FileNotFoundException,IOException{
    	BufferedInputStream in = new BufferedInputStream(new FileInputStream(file),bufSize);
    	
    	byte[] b = new byte[bufSize];
    	// The result array is sized once from available() when the stream opens, and the loop
    	// copies each chunk into it at the running offset p; with bufSize 1024, reads of 1024,
    	// 1024 and 452 bytes land at offsets 0, 1024 and 2048.
    	byte[] result = new byte[in.available()];
    	int p = 0;
    	int len = 0;
	    
    	try {
	    	while ((len = in.read(b)) != -1) {
	            for(int i=0;i<len;i++){
	            	result[i+p] = b[i];
	            }
	            p+=len;
	        }
    	} finally {
    		in.close();
    	}
    	
    	return result;
    }

    public static byte[] readBinaryFile(File file) throws FileNotFoundException,IOException{
    	// Default buffer of 8 KB.
    	return readBinaryFile(file,8192);
    }
    
    public static void writeFile(File file,byte[] content,int bufSize) throws IOException{
    	// Makes sure the file and its parent directories exist, then replaces the file's content
    	// from the start with content.
    	createEmptyFile(file);
        FileOutputStream out = new FileOutputStream(file);
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(content));
        output(in,out,bufSize);
        out.flush();
        out.close();
        in.close();
    }
    
    public static void writeFileKeepOrgTime(File file,byte[] content, int bufSize) throws IOException{
    	createEmptyFile(file);
    	// Taken after createEmptyFile, so for an existing file it is the old modification time and
    	// for a new file it is the moment of creation.
    	long l = file.lastModified();
        FileOutputStream out = new FileOutputStream(file);
        BufferedInputStream in = new BufferedInputStream(new ByteArrayInputStream(content));
        output(in,out,bufSize);
        out.flush();
        out.close();
        in.close();
        // Puts back the timestamp that writing changed; the setLastModified result is ignored.
        file.setLastModified(l);
    }

    public static void createEmptyFile(File file) throws IOException{
    	// Does nothing when the path exists, even if it is a directory.
    	if(!file.exists()){
    		// getAbsoluteFile gives a bare name such as "a.txt" a parent directory to pass to
    		// makeDir.
    		makeDir(file.getAbsoluteFile().getParent());
    		file.createNewFile();
    	}
    }
    
    public static String getFileExtName(String filename){
    	if(StringUtil.isEmpty(filename)){
    		return "";
    	}
    	int p = filename.lastIndexOf(".");
    	// The extension keeps its dot and case and starts at the last dot: "a.tar.gz" gives ".gz",
    	// "README" gives "".
    	return p==-1?"":filename.substring(p);
    }
    
    public static boolean replaceFile(File file,String sourceStr,String targetStr)throws FileNotFoundException,IOException{
    	// Returns true only when sourceStr occurs and the file was rewritten; null arguments and
    	// non-text names return false without reading the file.
    	if(file==null)return false;
    	if(sourceStr==null)return false;
    	if(!isTextFile(file.getName())){
    		return false;
    	}
    	int bufsize = 64*1024;
		String content = readFile(file,bufsize);
    	// The check for a match is case-sensitive, but the replacement is case-insensitive. The
    	// file is rewritten as readFile read it: with its byte order mark in that charset, else GBK.
    	if(content.indexOf(sourceStr)!=-1){
    		content = StringUtil.replaceIgnoreCase(content, sourceStr, targetStr);
    		// The file is read again as bytes only to recover its charset and byte order mark for
    		// the rewrite.
    		byte[] b = readBinaryFile(file,bufsize);
    		String charset = StringUtil.getCharsetName(b);
    		String bom = new String(b,charset).startsWith("\uFEFF")?"\uFEFF":"";
			writeFile(file,(bom+content).getBytes(bom.length()>0?charset:"GBK"),bufsize);
    		return true;
    	}
    	content = null;
    	return false;
    }
    
    /**
     * Walks dir depth-first and returns, as File objects, the files replaceFile rewrote.
     * filenamePattern must match the whole bare name (String.matches), so ".*\\.txt" accepts
     * "a.txt" but "txt" does not.
     */
    public static List recursiveReplaceFiles(File dir,String filenamePattern,String sourceStr,String targetStr){
    	if(!dir.exists()){
    		return null;
    	}
    	List replaceFileList = new ArrayList();
    	String[] subDirs = dir.list();
    	for(int i=0;i<subDirs.length;i++){
    		File f = new File(dir.getAbsolutePath(),subDirs[i]);
    		if(f.isDirectory()){
    			replaceFileList.addAll(recursiveReplaceFiles(f,filenamePattern,sourceStr,targetStr));
    		}else{
    			if(isTextFile(f.getName())&& f.getName().matches(filenamePattern)){
    				try {
						if(replaceFile(f,sourceStr,targetStr)){
    						 replaceFileList.add(f);
    					}
					} catch (IOException e) {
						// A failure on one file is logged and the walk continues with the next
						// entry.
						logger.error(e);
					}
    			}
    		}
    		f = null;
    	}
    	subDirs = null;
    	return replaceFileList;
    }

    public static boolean isTextFile(String filename){
    	int i = filename.lastIndexOf(".");
    	if(i<0)return false;
    	// The extension from the last dot, trimmed and lower-cased, is looked up in
    	// FileConst.textFileType, so "Note.TXT" is checked as ".txt" and a name without a dot is
    	// never text.
    	String extname = filename.substring(i).trim().toLowerCase();
    	return FileConst.textFileType.contains(extname);
    }
    
    public static Properties loadProperty(String filename) throws FileNotFoundException,IOException{
    	Properties p = new Properties();
    	// Read through readFile, so the charset comes from the byte order mark or defaults to GBK,
    	// unlike Properties.load.
    	String txt = FileDeal.readFile(new File(filename),1024);
    	// CR, LF and CRLF line breaks are split. Blank lines and "#" comments are skipped, the
    	// key ends at the first "=", and a line without "=" is a key with an empty value.
    	String[] lines = StringUtil.splitStr(StringUtil.replace(txt, "\r", "\n"), "\n");
    	for(int i=0;i<lines.length;i++){
    		String line = lines[i];
    		if(line.trim().length()==0||line.trim().startsWith("#")){
    			continue;
    		}
    		int eq = line.indexOf("=");
    		// Only the first "=" splits: "url=a=b" gives key "url" and value "a=b"; nothing is
    		// trimmed, so "k = v" stores key "k " and value " v".
    		String[] temp = eq<0?new String[]{line,""}:new String[]{line.substring(0,eq),line.substring(eq+1)};
    		p.setProperty(temp[0], temp[1]);
    	}
    	return p;
    }

    /**
     * Overwrites every file named exactly filename anywhere under dir with a copy of file, and
     * returns how many copies succeeded.
     */
    public static int recursiveCopyFiles(File dir,String filename,File file) throws IOException{
    	int recursiveCopyFilesCount = 0;
    	if(dir.exists()&&dir.isDirectory()){
    		// An empty name returns 0 before file is checked.
    		if(StringUtil.isEmpty(filename)){
    			return 0;
    		}
    		// file is the content copied into each match and must exist before any copying starts.
    		if(!file.exists()){
    			throw new IOException("Target file is not exist!");
    		}
    		String[] subDirs = dir.list();
    		for(int i=0;i<subDirs.length;i++){
    			File f = new File(dir.getAbsolutePath(),subDirs[i]);
    			
    			if(f.isFile()){
    				// The name match is exact and case-sensitive; only copies that return true are
    				// counted, while failed ones are just logged.
    				if(f.getName().equals(filename)&&FileDeal.copy(file.getAbsolutePath(), f.getAbsolutePath())){
    					recursiveCopyFilesCount++;
    				}
    			}else if(f.isDirectory()){
    				recursiveCopyFilesCount += recursiveCopyFiles(f,filename,file);
    			}
    		}
    	}else{
    		throw new IOException("Source directory is not exist");
    	}
    	
    	return recursiveCopyFilesCount;
    }
    
    public static void main2(String[] args) {
    	if(args==null||args.length==0){
    		return ;
    	}
    	// The first argument chooses the command, ignoring case: "rrf" runs executeRRF, "rcf" runs
    	// executeRCF; with no arguments nothing happens.
    	if(args[0].equalsIgnoreCase("rrf")){
    		executeRRF(args);
    	}else if(args[0].equalsIgnoreCase("rcf")){
    		executeRCF(args);
    	}else{
    		System.out.println("Unknown argument !");
    	}
    }
    
    private static void executeRCF(String[] args){
    	System.out.println("File update tools 0.1a");
		System.out.println("==================================");
		
		// Positional arguments: the directory to search, the file name to look for, and the file
		// whose content is copied over each match.
		String dir = args[1];
		String fileName = args[2];
		String tarFile = args[3];
		
		try {
			int c = FileDeal.recursiveCopyFiles(new File(dir), fileName, new File(tarFile));
			System.out.println(c+" file(s) updated.");
		} catch (IOException e) {
			// Only the exception message is printed, and the count line is skipped.
			System.out.println(e.getMessage());
		}
    }
    
    private static void executeRRF(String[] args){
    	System.out.println("File content replace tools 0.1a");
		System.out.println("==================================");
		
		String file = args[1];
		String fileName= "";
		String sourceStr= "";
		String targetStr = "";
		
		if(StringUtil.isEmpty(file)){
			System.out.println("Directory or file is required !");
			return;
		}
		
		File dir = new File(file);
		if(!dir.exists()){
			System.out.println(dir.getAbsolutePath() + "is not exist !");
			return;
		}
		
		// A directory argument takes the name pattern, source string and target string from
		// args[2] to args[4]; a plain file is instead loaded as properties with the keys dir,
		// filename, sourcestring and targetstring.
		if(dir.isDirectory()){
			fileName = args[2];
			sourceStr = args[3];
			targetStr = args[4];
		}else if(dir.isFile()){
			Properties cfg = new Properties();	
			try (FileInputStream in = new FileInputStream(dir)) {
				cfg.load(in);
			} catch (IOException e1) {
				System.out.println("Load parameter file error !");
				return;
			}
			try {
				// Properties.load decodes bytes as ISO 8859-1, so turning each value back into
				// those bytes and decoding them as GB2312 recovers GB2312 text from the parameter
				// file.
				dir = new File(new String(cfg.getProperty("dir").getBytes("ISO8859-1"),"GB2312"));
				fileName = new String(cfg.getProperty("filename").getBytes("ISO8859-1"),"GB2312");
				sourceStr = new String(cfg.getProperty("sourcestring").getBytes("ISO8859-1"),"GB2312");
				targetStr = new String(cfg.getProperty("targetstring").getBytes("ISO8859-1"),"GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			
		}
		
		if(StringUtil.isEmpty(fileName)){
			System.out.println("Filename is required !");
			return;
		}
		if(StringUtil.isEmpty(sourceStr)){
			System.out.println("Source string is required !");
			return;
		}
		if(targetStr==null){
			targetStr = "";
		}
		
		System.out.println("Directory: "+dir);
		System.out.println("Source String: "+sourceStr);
		System.out.println("Target String: "+targetStr);
		
		try {
			List l = FileDeal.recursiveReplaceFiles(dir, fileName, sourceStr, targetStr);
			// recursiveReplaceFiles returns null when dir does not exist.
			if(l==null){
				System.out.println(dir.getAbsolutePath() + "is not exist !");
				return;
			}
			int count = l.size();
			StringBuffer buf = new StringBuffer();
			for(int i=0;i<l.size();i++){
				File f=(File) l.get(i);
				buf.append(f.getAbsolutePath()).append("\n");
			}
			// Each replaced file's absolute path is written on its own line to report_rrf.txt in
			// the working directory, overwritten on every run and encoded with the platform
			// default charset.
			FileDeal.writeFile(new File("./report_rrf.txt"), buf.toString().getBytes(), 2048);
			System.out.println(count+" file(s) replaced.");
		} catch (IOException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
    }
    
    public static String readFile(File file,int bufSize) throws FileNotFoundException,IOException{
    	byte[] b = readBinaryFile(file,1024);
    	// An empty file yields the empty string.
    	if(b==null||b.length==0){
    		return "";
    	}
    	
    	String charset = "GBK";
    	int offset = 0;
    	
    	//按BOM判断编码
    	if(b.length>=3
    			&&((b[0]&0xff) == 0xef)
    			&&((b[1]&0xff) == 0xbb)
    			&&((b[2]&0xff) == 0xbf)
    			){
    		charset = "UTF-8";
    		offset = 3;
    	}else if(b.length>=2
    			&&((b[0]&0xff) == 0xff)
    			&&((b[1]&0xff) == 0xfe)){
    		charset = "UTF-16LE";
    		offset = 2;
    	}else if(b.length>=2
    			&&((b[0]&0xff) == 0xfe)
    			&&((b[1]&0xff) == 0xff)){
    		charset = "UTF-16BE";
    		offset = 2;
    	}
    	
    	// offset skips the detected byte order mark, so the text does not begin with U+FEFF for
    	// these three marks; a file with the UTF-8 mark followed by "ab" is decoded from offset 3
    	// and gives "ab".
    	return new String(b,offset,b.length-offset,charset);
    }
    

    public static String readFile(File file) throws FileNotFoundException,IOException{
    	return readFile(file,1024);
    }
    
    /**
     * Replaces each non-overlapping occurrence of src in b with tar, scanning left to right; a
     * null tar deletes matches. With b {1,2,2,2}, src {2,2} and tar {9}: 1 is copied, the pair at
     * index 1 becomes 9, and the last 2 is copied, giving {1,9,2}.
     */
    public static byte[] replace(byte[] b,byte[] src,byte[] tar){
    	if(b==null)return b;
    	if(src==null)return b;
    	if(tar==null)tar = new byte[0];
    	if(b.length<src.length)return b;
    	
    	int len = src.length;
    	ByteArrayOutputStream r = new ByteArrayOutputStream(b.length);
    	
    	for(int i=0;i<b.length;){
    		// An empty src never matches, so every byte is copied and the content comes back
    		// unchanged.
    		if(len>0&&i+len<=b.length&&Arrays.equals(Arrays.copyOfRange(b,i,i+len), src)){
    			r.write(tar,0,tar.length);
    			i+=len;
    		}else{
    			r.write(b[i]);
    			i++;
    		}
    	}
    	b = null;
    	return r.toByteArray();
    }
    
    public static String getContentType(String filename){
    	String extname = getFileExtName(filename);
    	
    	if(StringUtil.isEmpty(extname)){
    		// A name without an extension uses the ".*" entry; otherwise the extension is looked
    		// up with its dot and case as returned, so "A.PDF" looks up ".PDF".
    		return (String)FileConst.contentType.get(".*");
    	}
    	
    	return (String)FileConst.contentType.get(extname);
    }

    /**
     * Adds to result every plain file under rootDir whose name contains a match of regex, ignoring
     * case (find, not a full match), so "log" matches "App.LOG.old"; a missing, unreadable or
     * empty directory adds nothing.
     */
    public static void findFileByName(File rootDir,List<File> result,String regex){
    	File[] files = rootDir.listFiles();
    	if(files==null||files.length<=0){
    		return;
    	}
    	// The pattern is compiled again at each directory level, after the empty check, so an
    	// invalid regex throws only once a non-empty directory is reached.
    	Pattern p = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
    	for(File f:files){
    		if(f.isDirectory()){
    			findFileByName(f,result,regex);
    		}else{
    			Matcher matcher = p.matcher(f.getName());
    			if(matcher.find()){
    				result.add(f);
    			}
    		}
    	}
    }
}
