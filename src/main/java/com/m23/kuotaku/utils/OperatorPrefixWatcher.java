/*
 * Narrows a list of operators down to those whose prefixes agree with the number being typed. As a
 * TextWatcher it reacts only after each edit. It runs filterOperatorsByPrefix over the list given
 * at construction and hands the matches to the host's owner through handlePrefixChanged.
 */
package com.m23.kuotaku.utils;

import android.text.Editable;
import android.text.TextWatcher;

import com.m23.kuotaku.models.objects.OperatorModel;

import java.util.ArrayList;

import app.transaksi.TransactionRequest;

public final class OperatorPrefixWatcher implements TextWatcher {

        /**
         * Holds the OperatorSearchHost from the constructor; afterTextChanged casts it back so its
         * owner receives each filtered list.
         */
        public OperatorFilterCallback callback;
        public ArrayList<OperatorModel> operatorModels = new ArrayList<>();

    public OperatorPrefixWatcher(ArrayList<OperatorModel> operatorModels, TransactionRequest.OperatorSearchHost callback){

            this.callback= callback;
            this.operatorModels= operatorModels;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs on every edit, so the owner gets a fresh match list for each keystroke, including
         * an empty one when the field is cleared.
         */
        @Override
        public void afterTextChanged(Editable s) {

            ((TransactionRequest.OperatorSearchHost)callback).owner.handlePrefixChanged(OperatorPrefixWatcher.filterOperatorsByPrefix(s.toString(), operatorModels));
        }

        /**
         * Compares text and prefix only over the shorter of their two lengths, so a partial entry
         * still matches. Example: "08" against prefix "0812" cuts the prefix to "08" and matches;
         * "08123" compares "0812" and matches; "09" fails.
         */
        public static ArrayList<OperatorModel> filterOperatorsByPrefix(String text, ArrayList<OperatorModel> operatorModels) {

            int textLength= text.length();
            ArrayList<OperatorModel> result= new ArrayList<>();

            // A null list and empty text both give a new empty list.
            if(operatorModels==null)
                return new ArrayList<>();

            if (textLength>0) {

                for (OperatorModel operator : operatorModels) {

                    // Null entries in the list are skipped.
                    if(operator!=null) {

                        int prefixLength;

                        for (String prefix : operator.getPrefix()) {

                            prefixLength = prefix.length();
                            String textPart;

                            if (prefixLength > textLength) {

                                prefix = prefix.substring(0, textLength);
                                textPart = text;

                            } else
                                textPart = text.substring(0, prefixLength);

                            if (prefix.equals(textPart.toString())) {

                                // An operator with several matching prefixes is added only once,
                                // keeping list order.
                                if (!result.contains(operator))
                                    result.add(operator);
                            }
                        }
                    }
                }

                return result;

            } else
                return new ArrayList<>();
        }

        public interface OperatorFilterCallback {}
    }
