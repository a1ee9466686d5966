package logging

typealias ErrorLogger = j6.ErrorLogger
