package errorlogging

typealias ErrorLogger = j6.ErrorLogger
