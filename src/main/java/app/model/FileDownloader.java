package app.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public 
class FileDownloader{
  
/**
 * Read buffer of 1024 * 1024 = 1,048,576 bytes, allocated once per download.
 */
private static final int  MEGABYTE=1024*1024;

	// Downloads the given URL into the given file.
	public
	static
	boolean download(String fileURL,File file){

	
	// Failures are printed and false is returned, so the caller can tell success from failure. A
	// file already opened may be left partly written, though it is closed.
	try{
	URL url=new URL(fileURL);
	
	HttpURLConnection urlConnection=(HttpURLConnection)url.openConnection();
	urlConnection.connect();
	InputStream inputStream=urlConnection.getInputStream();
	FileOutputStream fileOutputStream=new FileOutputStream(file);
	byte[] buffer=new byte[MEGABYTE];
	int bufferLength=0;
	
	// read returns -1 at end of stream, which ends the loop. Each chunk is written with its actual
	// length, so the last, shorter chunk is not padded.
	try{
	while((bufferLength =inputStream.read(buffer))>0){
	
	fileOutputStream.write(buffer,0,bufferLength);
	
	}
	}finally{
	fileOutputStream.close();
	inputStream.close();
	urlConnection.disconnect();
	}
	return true;
	}
	
	catch(FileNotFoundException e){
		e.printStackTrace();
	}
	
	catch(MalformedURLException e){
		e.printStackTrace();
	}
	
	catch(IOException e){
		e.printStackTrace();
	}
	return false;
}

}
