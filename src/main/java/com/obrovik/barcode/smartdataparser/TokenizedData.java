/*
 * Holds the tokens from one barcode parse and returns filtered copies of them by delimiter or
 * identifier. It also lets the whole list pass between Android components as a Parcelable, by
 * writing the list as one serialized object and reading it back in the Parcel constructor.
 */
package com.obrovik.barcode.smartdataparser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TokenizedData implements Parcelable {
    /**
     * Starts empty, so a new instance answers every query with an empty list until setTokens
     * replaces it.
     */
    private ArrayList<Token> tokenList = new ArrayList<>();
    TokenizedData() {
    }

    /**
     * Walks the list in order and keeps the tokens whose delimiter exactly equals the argument;
     * the result is a new list, empty when nothing matches.
     */
    public ArrayList<Token> getTokensByDelimiter(String delimiter) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (Token token : tokenList) {
            if (token.getDelimiter().equals(delimiter)) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    public ArrayList<Token> getTokensByID(String identifier) {
        ArrayList<Token> tokens = new ArrayList<>();
        for (Token token : tokenList) {
            if (token.getID().equals(identifier)) {
                tokens.add(token);
            }
        }
        return tokens;
    }

    /**
     * Returns the stored list itself, not a copy, so any change the caller makes shows up in this
     * object.
     */
    public ArrayList<Token> getTokens() {
        return tokenList;
    }

    protected void setTokens(ArrayList<Token> inTokenList) {
        // Stores the caller's reference rather than copying it.
        tokenList = inTokenList;
    }

    public static final Creator<TokenizedData> CREATOR = new Creator<TokenizedData>() {
        @Override
        public TokenizedData createFromParcel(Parcel in) {
            return new TokenizedData(in);
        }

        @Override
        public TokenizedData[] newArray(int size) {
            return new TokenizedData[size];
        }
    };



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ArrayList goes through Java serialization, so each Token in it must be serializable
        // for this write to succeed.
        dest.writeSerializable(tokenList);
    }

    @SuppressWarnings("unchecked")
    protected TokenizedData(Parcel in) {
        // Reads back the single object that writeToParcel wrote; the cast is unchecked because
        // readSerializable returns a plain Serializable.
        tokenList = (ArrayList<Token>) in.readSerializable();
    }
}
