/*
 * Writes valrovik.config.xml into the source directory, with one action mapping per Java file
 * found under the action directory. Each file name gives a class name under the package's action
 * subpackage and a default path of slash, name and .do. If the config file already exists, its
 * text is kept, paths already configured for actions still present are reused, and only the
 * action-mappings block is regenerated. Otherwise a full skeleton is written, with sample
 * encoding, database and key-value sections.
 */
package org.valrovik.codehelper.javaee.make;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valrovik.codehelper.javaee.entity.Config;
import org.valrovik.codehelper.javaee.entity.Entity;
import org.valrovik.util.Constants;
import org.valrovik.util.file.FileIO;

/**
 * Makes valrovik.config.xml in the source directory.
 */
public final class MakeConfig {
    
    /**
     * Delegates directly to makeValrovikConfig with the same arguments.
     */
    public static void doMake(List<Entity> entityList, Config config) {
        makeValrovikConfig(entityList, config);
    }

    /**
     * 生成sysolar.config.xml.
	 * <br>Action mappings are rebuilt from the action classes; an existing file keeps its other settings.
     * @param entityList data structure from database-table
     * @param config Constructed information of MVC.
     */
    public static void makeValrovikConfig(List<Entity> entityList, Config config) {
		
    	String charset = config.getCharset();
    	File srcDir = config.getDir(0);
		File actionDir = config.getDir(8, true);
		// Prefix for fully qualified action class names; for example, package com.x gives
		// com.x.action.
		String pack = config.getPackageName() + ".action.";
		
		// action class name -> request path
		Map<String, String> actionMap = new TreeMap<String, String>();
		// The TreeMap keeps mappings sorted by class name, so the generated block lists actions
		// alphabetically whatever order the directory listing returns.
		List<File> actionFileList = FileIO.listFilesInDirSubdirs(actionDir);
		for (File actionFile : actionFileList) {
			// Only the file name is used, so LoginAction.java in any subdirectory becomes class
			// com.x.action.LoginAction with default path /LoginAction.do.
			String actionName = actionFile.getName().replace(".java", "");
			actionMap.put(pack + actionName, "/" + actionName + ".do");
		}
		
		StringBuilder buffer = new StringBuilder(1024);
    	File configFile = new File(srcDir, "valrovik.config.xml");
		
		if(configFile.exists()){
			
			buffer.append(FileIO.readAsString(configFile, charset));

			String regExp = "<action-mapping path=\"(/[^\"]+\\.do)\" class=\"([\\w\\.]+)\" />";
			Pattern pAction = Pattern.compile(regExp);
			// Whitespace is collapsed to single spaces so the multi-line mappings written by
			// buildActionString, and hand-edited ones, match the one-line pattern; group 1 is the
			// path and group 2 the class.
			Matcher mAction = pAction.matcher(buffer.toString().replaceAll("\\s+", " "));
			while(mAction.find()){
				String key = mAction.group(2);
				// Classes listed in the file whose action source no longer exists are not
				// re-added, so their mappings are gone once the block is rebuilt; new classes keep
				// the default path.
				if(actionMap.containsKey(key)){
					// keep the path already configured for an existing action
					actionMap.put(key, mAction.group(1));
				}
			}
			
			// The file must contain both tags; the span from the opening tag through the closing
			// tag is replaced, and the indices come from the unnormalised buffer so the text
			// around it keeps its formatting.
			int start = buffer.indexOf("<action-mappings>");
			int end = buffer.indexOf("</action-mappings>") + "</action-mappings>".length();
			buffer.replace(start, end, buildActionString(actionMap));
			
		}else{

    		// With no existing file, the mapping block is followed by encoding, database and
    		// key-value sections holding placeholder values.
    		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(Constants.LS);
			buffer.append("<valrovik>").append(Constants.LS);

    		buffer.append(Constants.BLANK_4).append("<!-- Action配置 -->").append(Constants.LS);
			buffer.append(Constants.BLANK_4).append(buildActionString(actionMap)).append(Constants.LS);
			buffer.append(Constants.LS);

    		buffer.append(Constants.BLANK_4).append("<!-- Form表单POST方式传递参数的编码处理 -->").append(Constants.LS);
    		buffer.append(Constants.BLANK_4).append("<character-encoding>").append(Constants.LS);
    		buffer.append(Constants.BLANK_8).append("<post>UTF-8</post>").append(Constants.LS);
    		buffer.append(Constants.BLANK_4).append("</character-encoding>").append(Constants.LS);
			buffer.append(Constants.LS);
			
    		buffer.append(Constants.BLANK_4).append("<!-- 数据源配置 -->").append(Constants.LS);
    		buffer.append(Constants.BLANK_4).append("<database>").append(Constants.LS);
    		buffer.append(Constants.BLANK_8).append("<database-type>mysql</database-type>").append(Constants.LS);
    		buffer.append(Constants.BLANK_8).append("<data-source-name>db_example</data-source-name>").append(Constants.LS);
    		buffer.append(Constants.BLANK_4).append("</database>").append(Constants.LS);
			buffer.append(Constants.LS);

			buffer.append(Constants.BLANK_4).append("<!-- key-value 配置 -->").append(Constants.LS);
    		buffer.append(Constants.BLANK_4).append("<values>").append(Constants.LS);
    		buffer.append(Constants.BLANK_8).append("<item key=\"KEY\">VALUE</item>").append(Constants.LS);
    		buffer.append(Constants.BLANK_4).append("</values>").append(Constants.LS);

			buffer.append("</valrovik>");
			
		}
		
    	FileIO.writeToFile(configFile, buffer.toString(), false, charset);
	
    }
	
	/**
	 * Renders the map as an action-mappings element, with one action-mapping per entry and its
	 * path and class on separate lines; the opening tag has no indent because callers either write
	 * their own indent first or put it where the old opening tag stood.
	 */
	private static String buildActionString(Map<String, String> actionMap){
		
		StringBuilder buffer = new StringBuilder(1024);
		
		buffer.append("<action-mappings>").append(Constants.LS);
		
		for(Map.Entry<String, String> entry : actionMap.entrySet()){
			buffer.append(Constants.BLANK_8).append("<action-mapping").append(Constants.LS);
			buffer.append(Constants.BLANK_12).append("path=\"").append(entry.getValue()).append("\"").append(Constants.LS);
			buffer.append(Constants.BLANK_12).append("class=\"").append(entry.getKey()).append("\" />").append(Constants.LS);
		}
		
		buffer.append(Constants.BLANK_4).append("</action-mappings>");
		
		return buffer.toString();
		
	}

}
