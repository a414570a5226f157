package json;

import java.io.IOException;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public abstract class JsonAdapter<T>{
  
      // Wraps this adapter so that JSON nulls are read and written without calling it.
      public final JsonAdapter<T> nullSafe(){
          
        return new JsonAdapter<T>(){
            
            @Override
                public T read(JsonReader reader) throws IOException{
                    
                    // Peeking does not consume the token, so nextNull must be called to move past
                    // the null before returning.
                    if(reader.peek()==JsonToken.NULL){
                    
                     reader.nextNull();
                        
                    return null;
                    
                    }
                        
                       return JsonAdapter.this.read(reader);
                    }
                
               @Override
               public void write(JsonWriter writer,T value) throws IOException{
                    
                    // Null values are written as JSON null here, so the wrapped adapter's write
                    // never receives null.
                    if(value == null){
                        
                        writer.nullValue();
                        
                    }else{
                        
                        JsonAdapter.this.write(writer,value);
                        
                    }
                    
               }
        };
    }
        
public abstract T read(JsonReader reader) throws IOException; 

public abstract void write (JsonWriter writer, T value) throws IOException;

/**
 * Serializes through this adapter's write into a tree writer and returns the JsonElement it built. An
 * IOException is rethrown unchecked as JsonIOException, so callers need no throws clause.
 */
public final JsonElement toJson(T value){

        try{
            
            JsonTreeWriter jsonWriter= new JsonTreeWriter();
            
            write(jsonWriter,value);
            
            return jsonWriter.get();
            
        }catch(IOException e){
            
            throw new JsonIOException(e);
        
            }
            }
}
