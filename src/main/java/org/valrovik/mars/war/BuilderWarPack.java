package org.valrovik.mars.war;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.valrovik.util.Constants;
import org.valrovik.util.file.FileIO;

public class BuilderWarPack
{

	private static Process	process;

	private static boolean	debug	= false;

	private static String	encode	= "utf-8";

	public static void main(String[] args) throws IOException
	{
		execDo();
	}

	/**
	 * JS文件合并 JS&CSS压缩 JSP代码处理 打包压缩
	 */
	public static void execDo() throws IOException
	{

		// Every step rewrites files inside srcPath itself; destPath is used only by the final jar
		// step.
		String[] setting = loadDefaults();

		// 1.JS文件合并
		execJsFilesToMerge(setting[0], "步骤1:JS文件合并");

		// 2.JS&CSS文件处理
		execYuiCompression(setting[0], "步骤2:JS&CSS文件处理");

		// 3.JSP文件处理
		execFileCompression(setting[0], "步骤3:JSP文件处理");

		// 4.打包压缩
		execCMD(setting[0], setting[1], "步骤4:打包压缩");

	}

	/**
	 * 加载参数
	 */
	private static String[] loadDefaults() throws IOException
	{
		Properties defaults = new Properties();
		// default.properties must define debug, encode, srcPath and destPath; a missing key makes
		// trim() throw NullPointerException.
		FileInputStream input = new FileInputStream(Constants.ROOT_PATH + Constants.FS + "default.properties");
		defaults.load(input);
		input.close();
		debug = "true".equals(defaults.getProperty("debug").trim());
		encode = defaults.getProperty("encode").trim();
		return new String[] { defaults.getProperty("srcPath").trim(), defaults.getProperty("destPath").trim() };
	}

	/** 1.JS文件合并 */
	private static void execJsFilesToMerge(String srcPath, String logInfo)
	{
		// 1.初始化
		List<File> fileList = FileIO.listFilesInDirSubdirs(new File(srcPath));
		if (debug)
		{
			System.out.println(logInfo + " START>>>");
		}

		// 2.遍历文件
		for (File file : fileList)
		{
			String fileName = file.getName();
			String suffixFileName = fileName.substring(fileName.lastIndexOf(".") + 1); // 文件后缀名
			/** 4.1 JS文件 */
			boolean isJsFile = "js".equals(suffixFileName) && fileName.startsWith("_");
			if (isJsFile)
			{
				// 1.初始化
				List<String> jsFileList = FileIO.readAsList(file, encode);
				StringBuilder sbContent = new StringBuilder();

				// 2.遍历
				for (String js : jsFileList)
				{
					// Only lines holding Loader.loadJs('...') are kept. The path between the first
					// and last quote is resolved under srcPath, e.g. Loader.loadJs('js/a.js');
					// reads srcPath/js/a.js. Every other line is dropped.
					if (js.indexOf("Loader.loadJs('") > -1)
					{
						File mfile = new File(srcPath + Constants.FS
								+ js.substring(js.indexOf("'") + 1, js.lastIndexOf("'")));
						sbContent.append(FileIO.readAsString(mfile, encode));
						// Each merged source is deleted after being read, so the "_" file becomes
						// the only copy of that code.
						mfile.delete();
					}
				}

				// 3.写入文件
				FileIO.writeToFile(file.getAbsolutePath(), sbContent.toString(), false, encode);

				// 4.步骤日志信息
				if (debug)
				{
					System.out.println(file.getAbsolutePath() + "..........OK");
				}
			}
		}

		// 5.步骤日志信息
		if (debug)
		{
			System.out.println(logInfo + " END<<<");
		}
	}

	/** 删除临时文件 */
	private static void delTempFiles(String srcPath)
	{
		new File(srcPath + "//WEB-INF//lib//yuicompressor-2.4.2.jar").delete();
		new File(srcPath + "//tmp.txt").delete();
		new File(srcPath + "//compressor.bat").delete();
		if (debug)
		{
			System.out.println("delete temp files...");
		}
	}

	/**
	 * 创建压缩文件的BAT文件
	 */
	private static boolean createBatFile(String srcPath, String fileName)
	{
		StringBuilder sb = new StringBuilder();

		// javascript
		sb.append("(dir %1 /aa /b /s | findstr /e /c:\"%TYPE%\") >tmp.txt").append(Constants.LS);
		sb.append("for /f %%i in (tmp.txt) do java -jar ");
		sb.append(srcPath).append("\\WEB-INF\\lib\\yuicompressor-2.4.2.jar");
		sb.append(" --type %TYPE% --charset ").append(encode);
		// Compresses into a .tmp file, copies it back over the original and deletes the .tmp, so
		// files are replaced in place.
		sb.append(" -o %%i.tmp %%i & copy %%i\".tmp\" %%i & del %%i\".tmp\"").append(Constants.LS);
		// The js variant overwrites any earlier batch file; the css variant below is appended, so
		// this order must hold.
		FileIO.writeToFile(srcPath + "//" + fileName, sb.toString().replaceAll("%TYPE%", "js"),
				false, encode);

		// css
		FileIO.writeToFile(srcPath + "//" + fileName, sb.toString().replaceAll("%TYPE%", "css"),
				true, encode);
		return true;
	}

	/** 2.JS&CSS文件处理 */
	private static void execYuiCompression(String srcPath, String logInfo) throws IOException
	{
		// 3.执行MSDOS指令
		if (createBatFile(srcPath, "compressor.bat"))
		{
			Runtime runtime = Runtime.getRuntime();
			StringBuilder cmd = new StringBuilder("cmd /c");
			cmd.append("cd ").append(srcPath).append("&");
			// cd alone does not switch drives in cmd, so the drive letter from getDrive follows
			// it.
			cmd.append(getDrive(srcPath)).append("&");
			cmd.append("compressor.bat");
			System.out.println(cmd.toString());
			// exec does not wait. waitForEnd below reads output to its end, holding this step until
			// the batch closes its output.
			process = runtime.exec(cmd.toString());
		}

		// 8.打印日志
		waitForEnd(logInfo);
	}

	/** 3.JSP文件注释处理 */
	private static void execFileCompression(String srcPath, String logInfo)
	{
		// 1.初始化
		List<File> fileList = FileIO.listFilesInDirSubdirs(new File(srcPath));
		if (debug)
		{
			System.out.println(logInfo + " START>>>");
		}

		// 2.遍历文件
		for (File file : fileList)
		{
			String fileName = file.getName();
			String suffixFileName = fileName.substring(fileName.lastIndexOf(".") + 1); // 文件后缀名

			/** 4.2 jsp文件 */
			boolean isJspFile = "jsp".equals(suffixFileName);
			if (isJspFile)
			{
				// 1.初始化
				List<String> lineList = FileIO.readAsList(file, encode);
				StringBuilder sbContent = new StringBuilder();

				// 2.遍历
				String line;
				boolean isJavaScript = false;
				boolean isNull = false;
				// The update clause appends each processed line that is left with a line break, so
				// a kept "//" comment ends at its line and lines do not run together.
				for (Iterator<String> iter = lineList.iterator(); iter.hasNext(); sbContent
						.append(line).append(line.length() > 0 ? Constants.LS : ""))
				{
					line = iter.next().trim();
					if (isJspFile)
					{
						// An HTML comment is removed only when the line starts with it and its end
						// is on the same line.
						if (line.startsWith("<!--") && line.lastIndexOf("-->") > -1)
							line = "";
						// Script state follows lines that contain the tags; a line with both
						// <script and </script ends outside script mode.
						if (line.indexOf("<script") > -1)
							isJavaScript = true;
						if (line.indexOf("</script") > -1)
							isJavaScript = false;
						if (isJavaScript)
						{
							if (line.startsWith("//"))
								line = "";
							if (line.startsWith("/*"))
							{
								isNull = line.indexOf("*/") < 0;
								line = "";
							}
							if (line.startsWith("*/"))
							{
								isNull = false;
								line = "";
							}
							if (isNull)
								line = "";

							// A trailing " //" comment is cut after the first ";" or "," before
							// "//", e.g. "a = 1; // x" becomes "a = 1;".
							if (line.indexOf(" //") > -1)
							{
								if (line.indexOf(";") > -1 && line.indexOf(";") < line.indexOf("//"))
									line = line.substring(0, line.indexOf(";") + 1);
								if (line.indexOf(",") > -1 && line.indexOf(",") < line.indexOf("//"))
									line = line.substring(0, line.indexOf(",") + 1);
							}

						}
					}
				}

				// 3.写入文件
				FileIO.writeToFile(file.getAbsolutePath(), sbContent.toString(), false, encode);

				// 4.步骤日志信息
				if (debug)
				{
					System.out.println(file.getAbsolutePath() + "..........OK");
				}
			}

		}

		// 5.步骤日志信息
		if (debug)
		{
			System.out.println(logInfo + " END<<<");
		}
	}

	/** 4. 打包 */
	private static void execCMD(String srcPath, String destPath, String logInfo) throws IOException
	{
		// 1.删除临时文件
		delTempFiles(srcPath);

		// 2.执行MSDOS指令
		Runtime runtime = Runtime.getRuntime();
		StringBuilder cmd = new StringBuilder("cmd /c");
		cmd.append("cd ").append(srcPath).append("&");
		cmd.append(getDrive(srcPath)).append("&");
		// Packs the current directory, srcPath, into destPath.
		cmd.append("jar cvf  ").append(destPath).append("  .");
		System.out.println(cmd.toString());
		process = runtime.exec(cmd.toString());

		// 3.打印日志
		waitForEnd(logInfo);
	}

	/**
	 * Reads the process's output to its end, printed through execLogOut when debug is on: the next
	 * step and the war need what it writes.
	 */
	private static void waitForEnd(String logInfo) throws IOException
	{
		if (debug)
		{
			execLogOut(logInfo);
			return;
		}
		while (process.getInputStream().read() > -1)
		{
		}
	}

	/**
	 * 执行日志输出
	 */
	private static void execLogOut(String logInfo) throws IOException
	{
		// 1.步骤日志信息
		System.out.println(logInfo + " START>>>");

		// 2.输出指令执行结果
		BufferedReader buffIn = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String log;
		// Blocks until the child process closes its standard output.
		while ((log = buffIn.readLine()) != null)
		{
			System.out.println(log);
		}
		buffIn.close();

		// 3.步骤日志信息
		System.out.println(logInfo + " END<<<");
	}

	/**
	 * 获取驱动器
	 */
	private static String getDrive(String srcPath)
	{
		// "D:\web" gives "D:"; a path with no colon falls back to "c:".
		return (srcPath.indexOf(":") > -1) ? srcPath.substring(0, srcPath.indexOf(":") + 1) : "c:";
	}

}
