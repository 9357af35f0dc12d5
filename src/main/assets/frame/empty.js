/* served to pages as phoenix://empty.js */
