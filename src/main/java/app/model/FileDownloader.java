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
	void download(String fileURL,File file){

	
	// Failures are only printed and the method returns normally. The caller cannot tell success
	// from failure, and a file already opened may be left partly written.
	try{
	URL url=new URL(fileURL);
	
	HttpURLConnection urlConnection=(HttpURLConnection)url.openConnection();
	urlConnection.connect();
	InputStream inputStream=urlConnection.getInputStream();
	FileOutputStream fileOutputStream=new FileOutputStream(file);
	int fileLength = urlConnection.getContentLength();
	byte[] buffer=new byte[MEGABYTE];
	int bufferLength=0;
	
	// read returns -1 at end of stream, which ends the loop. Each chunk is written with its actual
	// length, so the last, shorter chunk is not padded.
	while((bufferLength =inputStream.read(buffer))>0){
	
	fileOutputStream.write(buffer,0,bufferLength);
	
	}
	
	fileOutputStream.close();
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
	
}

}
